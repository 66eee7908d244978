/*
 * Binds study materials to fixed-height rows with one shared icon and the item's title, and hides
 * the number label. Sizes are not worked out here: each bind passes the row's position to
 * OnSizeRequestListener so the owner can fetch the size. getData returns the same entries as
 * getItem, typed instead of as Object.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisavan.bean.StudyData;
import com.prisavan_registaccountanttfw.R;

import java.util.List;

/** Study material rows: icon and title; each row asks for its file size when it is shown. */
public class StudyDataAdapter extends BaseAdapter {

    public interface OnSizeRequestListener {
        void onSizeRequest(int position);
    }

    private final List<StudyData> list;
    /**
     * Height in pixels given to each newly inflated row.
     */
    private final int itemHeight;
    private final int iconRes;
    private OnSizeRequestListener sizeRequestListener;

    public StudyDataAdapter(List<StudyData> list, int itemHeight, int iconRes) {
        this.list = list;
        this.itemHeight = itemHeight;
        this.iconRes = iconRes;
    }

    public StudyData getData(int position) {
        return list.get(position);
    }

    public void setOnSizeRequestListener(OnSizeRequestListener listener) {
        this.sizeRequestListener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_study_data, parent, false);
            // Set only at inflation, and a recycled row keeps it; the list needs
            // AbsListView.LayoutParams for its rows.
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        }
        ((ImageView) convertView.findViewById(R.id.icon_iv)).setImageResource(iconRes);
        ((TextView) convertView.findViewById(R.id.title_tv)).setText(list.get(position).getTitle());
        // Hidden on every bind, so a recycled row never keeps an old number.
        convertView.findViewById(R.id.number_tv).setVisibility(View.GONE);
        if (sizeRequestListener != null) {
            // Fires on every bind, including when the list lays out a row again, so the listener
            // can get the same position many times.
            sizeRequestListener.onSizeRequest(position);
        }
        return convertView;
    }
}
