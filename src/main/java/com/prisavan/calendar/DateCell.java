package com.prisavan.calendar;

/** One day of the calendar. */
public class DateCell {

    /**
     * Month is kept 1 to 12 as given, with no conversion to a zero-based calendar month.
     */
    private final int year;
    private final int month;
    private final int day;

    public DateCell(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /** {year, month (1-12), day} */
    public int[] getDate() {
        // A new array is made on each call, so callers may change it without touching the cell.
        return new int[]{year, month, day};
    }
}
