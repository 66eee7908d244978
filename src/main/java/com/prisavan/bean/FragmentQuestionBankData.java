/*
 * Maps the question bank page response: two lists of the same module bean, several statistics kept
 * as strings, and middle ads whose push reuses ADMData.Push, so a tap can be routed like any other
 * ad. All members are getters filled by Gson.
 */
package com.prisavan.bean;

import java.util.List;

/** 题库页数据（/index/getBKWQuestionBankData）：模块、试卷、正确率、练习时长与中部广告。 */
public class FragmentQuestionBankData {

    private List<ModuleListBean> moduleList;
    /**
     * authArray uses the same bean as moduleList, so both lists carry only a module number and a
     * title.
     */
    private List<ModuleListBean> authArray;
    /**
     * accuracy, shuatiTimeLength, totalDay and totalNum arrive as text, and no conversion happens
     * here.
     */
    private String accuracy;
    private String shuatiTimeLength;
    private String totalDay;
    private String totalNum;
    private String courseId;
    private List<MiddleAdListBean> middleAdList;

    public List<ModuleListBean> getModuleList() {
        return moduleList;
    }

    public List<ModuleListBean> getAuthArray() {
        return authArray;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public String getShuatiTimeLength() {
        return shuatiTimeLength;
    }

    public String getTotalDay() {
        return totalDay;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public String getCourseId() {
        return courseId;
    }

    public List<MiddleAdListBean> getMiddleAdList() {
        return middleAdList;
    }

    /** 一个模块或一套试卷：模块号与名称。 */
    public static class ModuleListBean {
        private String module;
        private String title;

        public String getModule() {
            return module;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Has the same fields as ADMData.ListBean, exposed through getters only.
     */
    public static class MiddleAdListBean {
        private String id;
        private String imgUrl;
        private String position;
        private String title;
        private ADMData.Push push;

        public String getId() {
            return id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getPosition() {
            return position;
        }

        public String getTitle() {
            return title;
        }

        public ADMData.Push getPush() {
            return push;
        }
    }
}
