package com.prisavan.bean;

import java.util.List;

/** 题库页数据（/index/getBKWQuestionBankData）：模块、试卷、正确率、练习时长与中部广告。 */
public class FragmentQuestionBankData {

    private List<ModuleListBean> moduleList;
    private List<ModuleListBean> authArray;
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

    public static class MiddleAdListBean {
        private String id;
        private String imgUrl;
        private String position;
        private String title;
        private PushBean push;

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

        public PushBean getPush() {
            return push;
        }

        public static class PushBean {
            private String specifiedPageTitle;
            private String isUrl;
            private String specifiedPageId;
            private String anyPage;
            private String type;
            private String shortTitle;
            private String body;
            private String jumpUrl;
            private String taskId;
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
        }
    }
}
