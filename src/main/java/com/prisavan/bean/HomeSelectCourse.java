package com.prisavan.bean;

import java.util.List;

/** The chosen exam: its category, its course template and its courses. */
public class HomeSelectCourse {

    private String categoryId;
    private int templateId;
    private List<CourseListBean> courseList;

    public String getCategoryId() {
        return categoryId;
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

    public static class CourseListBean {
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
