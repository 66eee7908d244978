/*
 * Describes a chosen exam as read from JSON, and decides through isEmptyBarList whether a bottom
 * bar can be built. SelectSubjectActivity builds it from the exam response, and also as a bare
 * object when a course list is handed in; in that case every field is null or 0.
 */
package com.prisavan.bean;

import java.util.List;

/** The chosen exam: its category, title, course template, courses and the server's bar entries. */
public class HomeSelectCourse {

    private String categoryId;
    /**
     * templateId is 0 when the key is absent, and isEmptyBarList treats 0 like any other template
     * outside 1, 3 and 4.
     */
    private int templateId;
    private String examTitle;
    private int isShowUnit;
    private List<CourseListBean> courseList;
    private List<MainBarList> appTabbarList;

    public String getCategoryId() {
        return categoryId;
    }

    public String getExamTitle() {
        return examTitle;
    }

    public void setIsShowUnit(int isShowUnit) {
        this.isShowUnit = isShowUnit;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public List<CourseListBean> getCourseList() {
        return courseList;
    }

    public List<MainBarList> getAppTabbarList() {
        return appTabbarList;
    }

    public void setAppTabbarList(List<MainBarList> appTabbarList) {
        this.appTabbarList = appTabbarList;
    }

    /** True when no bottom bar can be built: templates 1, 3 and 4 build their own, others need the server's. */
    public boolean isEmptyBarList() {
        // Example: templateId 2 with a null or empty list gives true, while templateId 3 gives
        // false whatever the list holds.
        return templateId != 1 && templateId != 3 && templateId != 4 && (appTabbarList == null || appTabbarList.isEmpty());
    }

    public static class CourseListBean {
        private String id;
        private String title;
        private String isSelect;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getIsSelect() {
            return isSelect;
        }

        public void setIsSelect(String isSelect) {
            this.isSelect = isSelect;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
