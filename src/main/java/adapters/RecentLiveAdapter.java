/*
 * Lists recent live sessions with their title, their start time as given and a state label. The
 * label is worked out again on each bind from stateNum and the current time through DateUtils, so
 * it can change between redraws without new data. setData replaces the list by reference and
 * redraws, and the constructor's list must be non-null because getCount reads its size.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.bean.RecentLiveData;
import com.prisavan.utils.DateUtils;
import com.prisavan_registaccountanttfw.R;

import java.util.List;

/** 近期直播：每行显示标题、开始时间和状态（回放 / 未开始 / 直播中 / 已结束）。 */
public class RecentLiveAdapter extends BaseAdapter {

    private final Context context;
    private List<RecentLiveData.ListBeanX.ListBean> lives;

    public RecentLiveAdapter(Context context, List<RecentLiveData.ListBeanX.ListBean> lives) {
        this.context = context;
        this.lives = lives;
    }

    public void setData(List<RecentLiveData.ListBeanX.ListBean> lives) {
        this.lives = lives;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lives.size();
    }

    @Override
    public RecentLiveData.ListBeanX.ListBean getItem(int position) {
        return lives.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recent_live, parent, false);
        }
        RecentLiveData.ListBeanX.ListBean live = getItem(position);
        ((TextView) convertView.findViewById(R.id.live_title_tv)).setText(live.getTitle());
        ((TextView) convertView.findViewById(R.id.live_time_tv)).setText(live.getStarttime());
        ((TextView) convertView.findViewById(R.id.live_state_tv)).setText(stateText(live));
        return convertView;
    }

    /**
     * The checks run in order. stateNum 1 gives the replay label whatever the times; otherwise the
     * current time is compared with the start and then with the end.
     */
    private static String stateText(RecentLiveData.ListBeanX.ListBean live) {
        if (live.getStateNum() == 1) {
            return "看回放";
        }
        // Read on each call, so each row is judged at the moment it is bound.
        String now = DateUtils.getCurrentTime();
        if (DateUtils.compareTime(now, live.getStarttime()) > 0) {
            return "未开始";
        }
        // Reached only when the comparison with the start is not positive; both comparisons use
        // DateUtils.compareTime, so start and end must be in a form it can compare with the
        // current time.
        return DateUtils.compareTime(now, live.getEndtime()) > 0 ? "直播中" : "已结束";
    }
}
