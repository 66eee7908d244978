/*
 * Holds a coupon activity response as Gson maps it: flat activity fields plus three lists of
 * nested beans. Every member has only a getter, so values come solely from deserialization.
 * Nothing here links type, state or useState to the lists; each value is read on its own.
 */
package com.prisavan.bean;

import java.util.List;

/** A coupon activity as this user sees it: its coupon or exchange voucher, state and recommendations. */
public class CollectCouponsData {

    private String backgroundUrl;
    private String notice;
    /**
     * endTime, type, state and useState are kept as raw strings; this class never parses or
     * compares them, so their format is whatever the server sends.
     */
    private String endTime;
    private String type;
    private String state;
    private String useState;
    private String title;
    /**
     * Each list is null, not empty, when its key is missing from the JSON; callers iterating them
     * must check for null.
     */
    private List<Recommend> recommendList;
    private List<Coupon> couponList;
    private List<Invite> inviteList;

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public String getNotice() {
        return notice;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getType() {
        return type;
    }

    public String getState() {
        return state;
    }

    public String getUseState() {
        return useState;
    }

    public String getTitle() {
        return title;
    }

    public List<Recommend> getRecommendList() {
        return recommendList;
    }

    public List<Coupon> getCouponList() {
        return couponList;
    }

    public List<Invite> getInviteList() {
        return inviteList;
    }

    /** A recommended course. */
    public static class Recommend {
        private String id;
        private String courseId;
        private String title;

        public String getId() {
            return id;
        }

        public String getCourseId() {
            return courseId;
        }

        public String getTitle() {
            return title;
        }
    }

    /** A coupon the user holds from this activity. */
    public static class Coupon {
        private String title;
        /**
         * money is text, not a number, so any arithmetic needs parsing by the caller.
         */
        private String money;

        public String getTitle() {
            return title;
        }

        public String getMoney() {
            return money;
        }
    }

    /** The course an exchange voucher is for. */
    public static class Invite {
        private String cover;
        private String title;
        private String description;
        /**
         * costPrice and salesVolume are kept as strings, exactly as received.
         */
        private String costPrice;
        private String salesVolume;
        private String memberSysId;
        private String courseId;

        public String getCover() {
            return cover;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getCostPrice() {
            return costPrice;
        }

        public String getSalesVolume() {
            return salesVolume;
        }

        public String getMemberSysId() {
            return memberSysId;
        }

        public String getCourseId() {
            return courseId;
        }
    }
}
