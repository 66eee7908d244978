/*
 * Feeds a ViewPager with one cropped ImageView per page, which Glide fills from the ad's image URL
 * and shows a placeholder in until the image arrives. setData swaps the list and redraws. With two
 * or more ads each position maps back to an ad by modulo, and a view is built when a page is added
 * and removed when it is dropped.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.prisavan.bean.ADMData;
import com.prisavan_registaccountanttfw.R;

import java.util.ArrayList;
import java.util.List;

/** The boot ads' images; with more than one ad the pages repeat without end, page n showing ad n % count. */
public class AdPagerAdapter extends PagerAdapter {

    /**
     * Starts empty, so the pager sees zero pages before setData.
     */
    private List<ADMData.ListBean> ads = new ArrayList<>();

    public void setData(List<ADMData.ListBean> ads) {
        this.ads = ads;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One ad gives one fixed page and none gives no page; only two or more ads give MAX_VALUE
        // pages for scrolling without end.
        return ads.size() > 1 ? Integer.MAX_VALUE : ads.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(container.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // With 3 ads, position 7 loads ad 7 % 3 = 1.
        Glide.with(container.getContext()).load(ads.get(position % ads.size()).getImgUrl())
                .placeholder(R.drawable.ad_placeholder).into(image);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
