package com.mitemex.hangzhoubanshi.domain.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Des：服务页 / 办事页 的模块配置: an application's page with its stages (modules), each with its entries.
 */
public class NewServiceRightBean implements Serializable {

    private String applicationName;
    private List<StageListBean> stageList;

    public String getApplicationName() {
        return applicationName;
    }

    public List<StageListBean> getStageList() {
        return stageList;
    }

    public static class StageListBean implements Serializable {

        private int id;
        private String stageName;
        private String displayName; // 模块名称
        private String categoryName; // 模块类型
        private String version;
        private String bannerSize; // 轮播图尺寸: big 大图
        private int softing;
        private int maxAppNum;
        private int isToSide; // 0 左右留边
        private List<ExtraDataBean> extraData;

        public int getId() {
            return id;
        }

        public String getStageName() {
            return stageName;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public String getVersion() {
            return version;
        }

        public String getBannerSize() {
            return bannerSize;
        }

        public int getSofting() {
            return softing;
        }

        public int getMaxAppNum() {
            return maxAppNum;
        }

        public int getIsToSide() {
            return isToSide;
        }

        public List<ExtraDataBean> getExtraData() {
            return extraData;
        }

        /**
         * Layout type of the module in NewModelAdapter, by categoryName. An unknown or null
         * categoryName gives 1, a module that shows only its title.
         */
        public int getItemType() {
            if (categoryName == null) return 1;
            switch (categoryName) {
                case "crossStage": return 0;        //两列宫格
                case "hotStage": return 6;          //热门事项
                case "bannerStage": return 9;       //单宫格纵向
                case "bannerStage2": return 10;     //单宫格横向
                case "themeStage": return 11;       //主题办事
                case "bannerStageAD": return 18;    //轮播图
                case "nineBlocksStage": return 19;  //三列宫格
                case "appListStage": return 20;     //列表条目
                case "bannerStageAD2": return 21;   //轮播banner
                case "buttonStage": return 22;      //问题反馈
                case "caseAddrStage": return 23;    //最近网点
                case "articleStage": return 24;     //政务资讯
                default: return 1;
            }
        }

        public static class ExtraDataBean implements Serializable {

            private int id;
            private String applicationName;
            private String jumpUrl;
            private String component;
            private String appType;
            private int appStatus; // 0 正常, 其他 维护中
            private String appLabel;
            private String authOfApp;
            private Integer userType; // 1 个人 2 企业
            private String iconUrl;
            private String iconUrl2;
            private String iconUrlBig;
            private String itemNo;
            private int itemId;
            private String messageOffline;
            private String outputName;
            private String remark;
            private int isDeletable;
            private int serviceType;
            private int isMyFavorite;
            private int isCityBrain; // 1 城市大脑, 2 不是
            private Object stageList;
            private String bannerUrl;
            private String bannerName;
            private int redirectId;
            private int redirectType;
            private String redirectUrl;
            private String founder;
            private String articleTitle;
            private String coverPhotoUrl;
            private String contentUrl;
            private String releaseTime;
            private String bgColor; // 按钮颜色
            private String buttonContent; // 按钮文字
            private String name; // 网点名称
            private String address;
            private String area;
            private String time; // 营业时间
            private String weekend;
            private String tages;
            private int type;
            private Double latitude;
            private Double longitude;

            public int getId() {
                return id;
            }

            public String getApplicationName() {
                return applicationName;
            }

            public String getJumpUrl() {
                return jumpUrl;
            }

            public String getComponent() {
                return component;
            }

            public String getAppType() {
                return appType;
            }

            public int getAppStatus() {
                return appStatus;
            }

            public String getAppLabel() {
                return appLabel;
            }

            public String getAuthOfApp() {
                return authOfApp;
            }

            public Integer getUserType() {
                return userType;
            }

            public String getIconUrl() {
                return iconUrl;
            }

            public String getIconUrl2() {
                return iconUrl2;
            }

            public String getIconUrlBig() {
                return iconUrlBig;
            }

            public String getItemNo() {
                return itemNo;
            }

            public int getItemId() {
                return itemId;
            }

            public String getMessageOffline() {
                return messageOffline;
            }

            public String getOutputName() {
                return outputName;
            }

            public String getRemark() {
                return remark;
            }

            public int getIsDeletable() {
                return isDeletable;
            }

            public int getServiceType() {
                return serviceType;
            }

            public int getIsMyFavorite() {
                return isMyFavorite;
            }

            public int getIsCityBrain() {
                return isCityBrain;
            }

            public Object getStageList() {
                return stageList;
            }

            public String getBannerUrl() {
                return bannerUrl;
            }

            public String getBannerName() {
                return bannerName;
            }

            public int getRedirectId() {
                return redirectId;
            }

            public int getRedirectType() {
                return redirectType;
            }

            public String getRedirectUrl() {
                return redirectUrl;
            }

            public String getFounder() {
                return founder;
            }

            public String getArticleTitle() {
                return articleTitle;
            }

            public String getCoverPhotoUrl() {
                return coverPhotoUrl;
            }

            public String getContentUrl() {
                return contentUrl;
            }

            public String getReleaseTime() {
                return releaseTime;
            }

            public String getBgColor() {
                return bgColor;
            }

            public String getButtonContent() {
                return buttonContent;
            }

            public String getName() {
                return name;
            }

            public String getAddress() {
                return address;
            }

            public String getArea() {
                return area;
            }

            public String getTime() {
                return time;
            }

            public String getWeekend() {
                return weekend;
            }

            public String getTages() {
                return tages;
            }

            public int getType() {
                return type;
            }

            public Double getLatitude() {
                return latitude;
            }

            public Double getLongitude() {
                return longitude;
            }

        }
    }
}
