package listener;

/** The calendar turned to another month; date is {year, month (1-12), day} of the day it selected. */
public interface OnPagerChangeListener {
    /**
     * The array has three entries: index 0 is the year, 1 the month, 2 the day.
     */
    void onPagerChange(int[] date);
}
