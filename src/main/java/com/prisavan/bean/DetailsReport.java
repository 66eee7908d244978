/*
 * Carries a learning report read from JSON: three percentage strings, an integer score and point
 * count, and three lists that share one bean type, each bean being a named group of knowledge
 * points. toString prints only the scalar fields and leaves out the lists.
 */
package com.prisavan.bean;

import java.util.List;

/** A course's learning report: the three shares of knowledge points, the estimated score and the lists. */
public class DetailsReport {

    private String unMasteredPercent;
    /**
     * weakPecent and masteredPecent keep this spelling because Gson matches JSON keys by field
     * name; renaming them would leave them null.
     */
    private String weakPecent;
    private String masteredPecent;
    /**
     * The int fields default to 0 when their key is absent.
     */
    private int preScore;
    private int totalKnowPointCount;
    private List<UnMasterListBean> unMasterList;
    private List<UnMasterListBean> weakList;
    private List<UnMasterListBean> masterList;

    public String getUnMasteredPercent() {
        return unMasteredPercent;
    }

    public String getWeakPecent() {
        return weakPecent;
    }

    public String getMasteredPecent() {
        return masteredPecent;
    }

    public int getPreScore() {
        return preScore;
    }

    public int getTotalKnowPointCount() {
        return totalKnowPointCount;
    }

    public List<UnMasterListBean> getUnMasterList() {
        return unMasterList;
    }

    public List<UnMasterListBean> getWeakList() {
        return weakList;
    }

    public List<UnMasterListBean> getMasterList() {
        return masterList;
    }

    @Override
    public String toString() {
        return "DetailsReport{" + unMasteredPercent + ", " + weakPecent + ", " + masteredPecent + ", preScore="
                + preScore + ", totalKnowPointCount=" + totalKnowPointCount + "}";
    }

    /** A category (chapter) and its knowledge points. */
    public static class UnMasterListBean {
        private String name;
        private List<KnowPoint> knowPointList;

        public String getName() {
            return name;
        }

        public List<KnowPoint> getKnowPointList() {
            return knowPointList;
        }
    }

    /**
     * Holds only a name; a knowledge point carries no score or state of its own.
     */
    public static class KnowPoint {
        private String name;

        public String getName() {
            return name;
        }
    }
}
