/*
 * Shows recommended courses as one title per row, filled one of two ways: showAll takes the whole
 * list and showLimited only its first LIMIT entries. Either call replaces what is shown and
 * redraws, so one adapter can switch between the short and the full list.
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

/** Recommended courses: all of them, or only the first three. */
public class CollectRecommendAdapter extends BaseAdapter {

    private static final int LIMIT = 3;

    private final Context context;
    private List<CollectCouponsData.Recommend> shown = new ArrayList<>();

    public CollectRecommendAdapter(Context context) {
        this.context = context;
    }

    public void showAll(List<CollectCouponsData.Recommend> list) {
        shown = list;
        notifyDataSetChanged();
    }

    public void showLimited(List<CollectCouponsData.Recommend> list) {
        // subList returns a view backed by the given list, so that list should not change size
        // while shown. With 5 entries 3 show, with 2 entries 2 show, and an empty list shows none.
        shown = list.subList(0, Math.min(LIMIT, list.size()));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public CollectCouponsData.Recommend getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).getTitle());
        return convertView;
    }
}
