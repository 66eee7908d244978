/*
 * Models an ad list as Gson reads it: the outer object holds a list of ListBean, and each ad
 * carries a Push that describes where a tap leads. Push fields are filled either by Gson from JSON
 * or by ListBean.setPush, which builds a fresh Push; Push has no setters of its own. Push.toString
 * turns a push back into JSON, so it can travel as a string and be rebuilt by JumpParam.setGtPush.
 */
package com.prisavan.bean;

import com.google.gson.Gson;

import java.util.List;

/** A page's ads (the answer of /userInfo/getAdList, the boot ads, the middle ads). */
public class ADMData {

    /**
     * Filled from the JSON key "list", and left null when the response has no such key, so callers
     * must check it before iterating.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /** One ad: its id, where it shows, its image and title, and the push that says where a tap goes. */
    public static class ListBean {
        private String id;
        private String position;
        private String imgUrl;
        private String title;
        private Push push;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Push getPush() {
            return push;
        }

        /**
         * Replaces any earlier push with one built from the eighteen arguments. Each argument goes
         * to the Push field of the same name, and all of them are Strings, so swapping two
         * arguments at a call site still compiles and silently misroutes the value.
         */
        public void setPush(String specifiedPageTitle, String isUrl, String specifiedPageId, String anyPage, String type,
                            String shortTitle, String body, String jumpUrl, String taskId, String content, String videoId,
                            String knot, String moduleId, String courseId, String categoryId, String smallProgramAppId,
                            String commodityId, String couponsActivityId) {
            // A new object on each call, so a Push handed out earlier by getPush is not changed by
            // a later setPush.
            push = new Push();
            push.specifiedPageTitle = specifiedPageTitle;
            push.isUrl = isUrl;
            push.specifiedPageId = specifiedPageId;
            push.anyPage = anyPage;
            push.type = type;
            push.shortTitle = shortTitle;
            push.body = body;
            push.jumpUrl = jumpUrl;
            push.taskId = taskId;
            push.content = content;
            push.videoId = videoId;
            push.knot = knot;
            push.moduleId = moduleId;
            push.courseId = courseId;
            push.categoryId = categoryId;
            push.smallProgramAppId = smallProgramAppId;
            push.commodityId = commodityId;
            push.couponsActivityId = couponsActivityId;
        }
    }

    /** Where a tap on an ad or a notice goes: a web page (isUrl "1"), a course, a coupon activity, a page id. */
    public static class Push {
        /**
         * Gson fills these by field name from the ad JSON, and toString writes them back under the
         * same names.
         */
        private String specifiedPageTitle;
        private String isUrl;
        private String specifiedPageId;
        private String anyPage;
        private String type;
        private String shortTitle;
        private String body;
        private String jumpUrl;
        private String taskId;
        /**
         * content has no getter, so it is carried only through the JSON that toString produces.
         */
        private String content;
        private String videoId;
        private String knot;
        private String moduleId;
        private String courseId;
        private String categoryId;
        private String smallProgramAppId;
        private String commodityId;
        private String couponsActivityId;

        public String getSpecifiedPageTitle() {
            return specifiedPageTitle;
        }

        public String getIsUrl() {
            return isUrl;
        }

        public String getSpecifiedPageId() {
            return specifiedPageId;
        }

        public String getAnyPage() {
            return anyPage;
        }

        public String getType() {
            return type;
        }

        public String getShortTitle() {
            return shortTitle;
        }

        public String getBody() {
            return body;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public String getTaskId() {
            return taskId;
        }

        public String getVideoId() {
            return videoId;
        }

        public String getKnot() {
            return knot;
        }

        public String getModuleId() {
            return moduleId;
        }

        public String getCourseId() {
            return courseId;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public String getSmallProgramAppId() {
            return smallProgramAppId;
        }

        public String getCommodityId() {
            return commodityId;
        }

        public String getCouponsActivityId() {
            return couponsActivityId;
        }

        /** The push as JSON, as JumpParam.setGtPush reads it. */
        @Override
        public String toString() {
            // A new Gson serializes every field on each call, and null fields are left out of the
            // JSON, so a reader that parses it back gets null for those fields again.
            return new Gson().toJson(this);
        }
    }
}
