/*
 * Nests the live item bean two levels deep so Gson can map the liveList entries; the outer classes
 * hold no fields.
 */
package com.prisavan.bean;

/** 近期直播；首页 liveList 的每一项是 ListBeanX.ListBean。 */
public class RecentLiveData {

    public static class ListBeanX {

        public static class ListBean {

            private int id;
            private int stateNum;
            private String title;
            /**
             * Times stay as strings and are not parsed here, so callers must parse them with the
             * documented pattern before comparing.
             */
            private String starttime;
            private String endtime;

            public int getId() {
                return id;
            }

            /** 1 = 可看回放。 */
            public int getStateNum() {
                return stateNum;
            }

            public String getTitle() {
                return title;
            }

            /** "yyyy-MM-dd HH:mm:ss" */
            public String getStarttime() {
                return starttime;
            }

            /** "yyyy-MM-dd HH:mm:ss" */
            public String getEndtime() {
                return endtime;
            }
        }
    }
}
