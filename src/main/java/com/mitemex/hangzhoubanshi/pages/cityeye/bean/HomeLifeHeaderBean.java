/*
 * Holds one banner group: its id, names, version, layout numbers and a list of ExtraDataBean
 * entries. Each entry describes one tile with its icons, jump and redirect targets, status flags
 * and banner image. Both classes are plain getters and setters over private fields, with no
 * validation, copying or parceling. The list passed to setExtraData is stored as given, and
 * getExtraData returns that same reference, which is null until it is set.
 */
package com.mitemex.hangzhoubanshi.pages.cityeye.bean;

import java.util.List;

/**
 * description: banner bean
 */

public class HomeLifeHeaderBean {

    /**
     * The group id. ExtraDataBean declares its own id field with the same name and type, so each
     * entry has an id separate from its group's.
     */
    private int id;
    private String stageName;
    private String version;
    /**
     * An int here, unlike the Object-typed softing in HomeLifeBean.
     */
    private int softing;
    private String displayName;
    private int isToSide;
    /**
     * Typed as Object, so it holds whatever was assigned, and callers must cast the value returned
     * by the getter.
     */
    private Object bannerSize;
    /**
     * Nothing in this class checks it against the size of extraData.
     */
    private int maxAppNum;
    private String categoryName;
    /**
     * Null until setExtraData runs, so code that iterates it needs a null check.
     */
    private List<ExtraDataBean> extraData;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStageName() {
        return stageName;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getSofting() {
        return softing;
    }

    public void setSofting(int softing) {
        this.softing = softing;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getIsToSide() {
        return isToSide;
    }

    public void setIsToSide(int isToSide) {
        this.isToSide = isToSide;
    }

    public Object getBannerSize() {
        return bannerSize;
    }

    public void setBannerSize(Object bannerSize) {
        this.bannerSize = bannerSize;
    }

    public int getMaxAppNum() {
        return maxAppNum;
    }

    public void setMaxAppNum(int maxAppNum) {
        this.maxAppNum = maxAppNum;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public List<ExtraDataBean> getExtraData() {
        return extraData;
    }

    public void setExtraData(List<ExtraDataBean> extraData) {
        this.extraData = extraData;
    }

    /**
     * One entry in the group's extraData list. Because it is a static nested class, it can be
     * created without a HomeLifeHeaderBean instance.
     */
    public static class ExtraDataBean {

        private int id;
        private String applicationName;
        private String remark;
        private String jumpUrl;
        private String appType;
        private int appStatus;
        /**
         * iconUrl, iconUrl2 and iconUrlBig are kept separately, and this class does not choose
         * between them.
         */
        private String iconUrl;
        private String iconUrl2;
        private String iconUrlBig;
        /**
         * redirectId and redirectType are plain ints with no mapping to a target in this class,
         * and both stay 0 unless set.
         */
        private int redirectId;
        private int redirectType;
        private int itemId;
        private int serviceType;
        private String itemNo;
        private String appLabel;
        private String component;
        private String outputName;
        /**
         * isDeletable and isMyFavorite are ints rather than booleans, so any int can be stored,
         * and both default to 0.
         */
        private int isDeletable;
        /**
         * messageOffline, authOfApp and stageList are Object-typed and hold whatever is assigned,
         * so callers must cast what the getters return.
         */
        private Object messageOffline;
        private Object authOfApp;
        private Object stageList;
        private int isMyFavorite;
        private int bannerResourceId;
        /**
         * 外链地址
         */
        private String redirectUrl;
        /**
         * 图片地址
         */
        private String bannerUrl;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getApplicationName() {
            return applicationName;
        }

        public void setApplicationName(String applicationName) {
            this.applicationName = applicationName;
        }


        /**
         * jumpUrl and redirectUrl are separate fields, and neither is derived from the other here.
         */
        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public String getAppType() {
            return appType;
        }

        public void setAppType(String appType) {
            this.appType = appType;
        }

        public int getAppStatus() {
            return appStatus;
        }

        public void setAppStatus(int appStatus) {
            this.appStatus = appStatus;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getIconUrl2() {
            return iconUrl2;
        }

        public void setIconUrl2(String iconUrl2) {
            this.iconUrl2 = iconUrl2;
        }

        public String getIconUrlBig() {
            return iconUrlBig;
        }

        public void setIconUrlBig(String iconUrlBig) {
            this.iconUrlBig = iconUrlBig;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getOutputName() {
            return outputName;
        }

        public void setOutputName(String outputName) {
            this.outputName = outputName;
        }

        public int getIsDeletable() {
            return isDeletable;
        }

        public void setIsDeletable(int isDeletable) {
            this.isDeletable = isDeletable;
        }

        public int getItemId() {
            return itemId;
        }

        public void setItemId(int itemId) {
            this.itemId = itemId;
        }

        public String getItemNo() {
            return itemNo;
        }

        public void setItemNo(String itemNo) {
            this.itemNo = itemNo;
        }

        public String getAppLabel() {
            return appLabel;
        }

        public void setAppLabel(String appLabel) {
            this.appLabel = appLabel;
        }

        /**
         * Shares its name with HomeLifeBean.component, but the two are independent fields on
         * different classes.
         */
        public String getComponent() {
            return component;
        }

        public void setComponent(String component) {
            this.component = component;
        }

        public Object getMessageOffline() {
            return messageOffline;
        }

        public void setMessageOffline(Object messageOffline) {
            this.messageOffline = messageOffline;
        }

        public Object getAuthOfApp() {
            return authOfApp;
        }

        public void setAuthOfApp(Object authOfApp) {
            this.authOfApp = authOfApp;
        }

        public int getServiceType() {
            return serviceType;
        }

        public void setServiceType(int serviceType) {
            this.serviceType = serviceType;
        }


        public Object getStageList() {
            return stageList;
        }

        public void setStageList(Object stageList) {
            this.stageList = stageList;
        }

        public int getIsMyFavorite() {
            return isMyFavorite;
        }

        public void setIsMyFavorite(int isMyFavorite) {
            this.isMyFavorite = isMyFavorite;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }

        public void setRedirectUrl(String redirectUrl) {
            this.redirectUrl = redirectUrl;
        }

        /**
         * bannerUrl is set only through this setter, with no check that it is non-null or
         * non-empty.
         */
        public String getBannerUrl() {
            return bannerUrl;
        }

        public void setBannerUrl(String bannerUrl) {
            this.bannerUrl = bannerUrl;
        }

        public int getRedirectId() {
            return redirectId;
        }

        public void setRedirectId(int redirectId) {
            this.redirectId = redirectId;
        }

        public int getRedirectType() {
            return redirectType;
        }

        public void setRedirectType(int redirectType) {
            this.redirectType = redirectType;
        }

        /**
         * bannerResourceId stays 0 until it is set, and this class never resolves it to anything.
         */
        public int getBannerResourceId() {
            return bannerResourceId;
        }

        public void setBannerResourceId(int bannerResourceId) {
            this.bannerResourceId = bannerResourceId;
        }
    }
}
