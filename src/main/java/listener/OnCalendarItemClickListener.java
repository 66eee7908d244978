package listener;

import android.view.View;

import com.prisavan.calendar.DateCell;

/** A day tapped in the calendar. */
public interface OnCalendarItemClickListener {
    /**
     * view is the tapped item's view.
     */
    void onItemClick(View view, DateCell cell);
}
