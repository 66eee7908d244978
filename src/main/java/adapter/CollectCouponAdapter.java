/*
 * Lists the claimed coupons in the platform's two-line list row: the amount with the yuan sign on
 * the first line and the coupon's title on the second. setCoupons replaces the backing list and
 * redraws. Rows are recycled through convertView, so each bind rewrites both lines.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.bean.CollectCouponsData;

import java.util.ArrayList;
import java.util.List;

/** The coupons the user has claimed: amount and name. */
public class CollectCouponAdapter extends BaseAdapter {

    private final Context context;
    private List<CollectCouponsData.Coupon> coupons = new ArrayList<>();

    public CollectCouponAdapter(Context context) {
        this.context = context;
    }

    public void setCoupons(List<CollectCouponsData.Coupon> coupons) {
        // Kept by reference, not copied, so later changes to the caller's list show at the next
        // redraw.
        this.coupons = coupons;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public CollectCouponsData.Coupon getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The parent supplies the layout params, but the row is not attached here because the
            // list attaches it itself.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText("¥" + getItem(position).getMoney());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(getItem(position).getTitle());
        return convertView;
    }
}
