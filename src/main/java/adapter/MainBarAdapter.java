/*
 * Drives a RecyclerView of bottom-bar entries whose selection and dot state live in the adapter,
 * not in the entries. selectedType is matched as text against each entry's type, and showRedDot or
 * badgeVisible lights the dot on the type "6" entry. Each setter changes one flag and rebinds
 * every row, so callers change the look through the setters. Clicks go to an OnItemClickListener
 * that may be unset.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.bean.MainBarList;
import com.prisavan_registaccountanttfw.R;

import java.util.List;

/**
 * The bottom bar: an icon and a title per entry, the selected entry marked; the "my" entry (type 6)
 * carries the red dot or the unread badge. A tap on another entry reaches onItemClick, a tap on the
 * selected one onScrollToTop.
 */
public class MainBarAdapter extends RecyclerView.Adapter<MainBarAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onScrollToTop(View v);
    }

    private static final String TYPE_MY = "6";

    private final Context context;
    private final List<MainBarList> list;
    /**
     * Compared as text: selected type 2 matches an entry whose type is "2".
     */
    private int selectedType;
    private boolean showRedDot;
    private boolean badgeVisible;
    private OnItemClickListener listener;

    public MainBarAdapter(int showTab, Context context, List<MainBarList> list, int courseTemplate, boolean isShowRedDot,
                          boolean temp) {
        // showTab picks the entry marked selected at start; the badge starts hidden.
        this.selectedType = showTab;
        this.context = context;
        this.list = list;
        this.showRedDot = isShowRedDot;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedType(int type) {
        selectedType = type;
        notifyDataSetChanged();
    }

    public void setShowRedDot(boolean show) {
        showRedDot = show;
        notifyDataSetChanged();
    }

    public void setBadgeVisible(boolean visible) {
        badgeVisible = visible;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_main_bar, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MainBarList entry = list.get(position);
        holder.icon.setImageResource(entry.getIconRes());
        holder.title.setText(entry.getTitle());
        holder.itemView.setSelected(String.valueOf(selectedType).equals(entry.getType()));
        // With showRedDot false and badgeVisible true the dot still shows, but only on the type
        // "6" entry.
        holder.redDot.setVisibility(TYPE_MY.equals(entry.getType()) && (showRedDot || badgeVisible) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            // selectedType is read at the tap, not at the bind. With type 1 selected, tapping
            // entry "1" scrolls to top and tapping entry "3" reports that entry's position.
            if (String.valueOf(selectedType).equals(entry.getType())) {
                listener.onScrollToTop(v);
            } else {
                // getLayoutPosition is read at the tap, so the reported position follows any later
                // move of the row, not the position it was bound at.
                listener.onItemClick(v, holder.getLayoutPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final View redDot;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.main_bar_icon_iv);
            title = itemView.findViewById(R.id.main_bar_title_tv);
            redDot = itemView.findViewById(R.id.main_bar_red_dot);
        }
    }
}
