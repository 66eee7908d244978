/*
 * Feeds the home banner ViewPager with image views that are built per page and loaded through the
 * app-wide Volley ImageLoader. Each position maps to a banner by modulo. Taps reach
 * OnItemClickListener with the banner index, not the page position. setData only swaps the list
 * and does not call notifyDataSetChanged.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.prisavan.App;
import com.prisavan.bean.ViewPagerBanner;
import com.prisavan.view.HomePageViewImageView;
import com.prisavan_registaccountanttfw.R;

import java.util.ArrayList;

/**
 * 首页顶部轮播：两张以上时页数远大于图片数，页 n 显示第 n % size 张，可以一直向两边滑。
 */
public class HomeBannerAdapter extends PagerAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position, HomePageViewImageView view);
    }

    private final Context context;
    private ArrayList<ViewPagerBanner> banners = new ArrayList<>();
    private OnItemClickListener listener;

    public HomeBannerAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(ArrayList<ViewPagerBanner> banners) {
        this.banners = banners;
    }

    @Override
    public int getCount() {
        // Two or more banners give MAX_VALUE pages so the pager can scroll without end; one banner
        // gives a single page and none gives no page.
        return banners.size() > 1 ? Integer.MAX_VALUE : banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 4 banners, page 10 shows banner 10 % 4 = 2. Pages are built only for positions
        // below getCount, so an empty list never reaches this.
        final int index = position % banners.size();
        final HomePageViewImageView imageView = new HomePageViewImageView(context);
        // This color shows behind the view until the image loads.
        imageView.setBackgroundResource(R.color.home_banner_placeholder);
        imageView.setImageUrl(banners.get(index).getImgUrl(), App.imageLoader);
        imageView.setOnClickListener(v -> {
            if (listener != null) {
                // The listener gets the index captured when the page was built, so page 10 reports
                // 2.
                listener.onItemClick(index, imageView);
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
