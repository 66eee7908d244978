package com.prisavan.bean;

/** One live of the day, an item of /live/getlivelist's vip_list. */
public class Syllabus {

    /**
     * Every value is text as the response gives it, numbers included.
     */
    private String channelNumber;
    private String type;
    private String courseId;
    private String courseName;
    /**
     * The underscore matches the response's key, and Gson needs the name as it stands.
     */
    private String livemodule_title;
    private String title;
    private String starttime;
    private String endtime;
    /** "1" live now, "0" ended, else the time left until the start. */
    private String timerHintDate;

    public String getChannelNumber() {
        return channelNumber;
    }

    public String getType() {
        return type;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getLivemodule_title() {
        return livemodule_title;
    }

    public String getTitle() {
        return title;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getTimerHintDate() {
        return timerHintDate;
    }
}
