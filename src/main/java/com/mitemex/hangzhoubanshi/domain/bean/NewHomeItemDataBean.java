/*
 * Models one home-page category: scalar settings plus a list of ExtraDataBean entries held in
 * extraData. Every accessor stores or returns its value unchanged, with no checks. Unset int
 * fields read 0 and unset references read null.
 */
package com.mitemex.hangzhoubanshi.domain.bean;

import java.util.List;

/**
 * Des：首页分类数据
 */
public class NewHomeItemDataBean {

    private String version;
    /**
     * bannerSize is text, so any numeric use must parse it first.
     */
    private String bannerSize;
    private int isToSide;
    /**
     * softing, isToSide and maxAppNum are plain ints that nothing here checks. A maxAppNum of 0
     * looks the same as an unset value.
     */
    private int softing;
    private String stageName;
    /**
     * displayName is typed Object, so it accepts any value, and readers must check its type before
     * casting.
     */
    private Object displayName;
    private int maxAppNum;
    private String categoryName;
    private int id;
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

    public Object getDisplayName() {
        return displayName;
    }

    public void setDisplayName(Object displayName) {
        this.displayName = displayName;
    }

    public int getIsToSide() {
        return isToSide;
    }

    public void setIsToSide(int isToSide) {
        this.isToSide = isToSide;
    }

    public String getBannerSize() {
        return bannerSize;
    }

    public void setBannerSize(String bannerSize) {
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

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
     * bean. It is null until setExtraData is called.
     */
    public List<ExtraDataBean> getExtraData() {
        return extraData;
    }

    /**
     * Keeps the caller's list reference exactly as given. Later changes to that list through the
     * caller's reference also appear here.
     */
    public void setExtraData(List<ExtraDataBean> extraData) {
        this.extraData = extraData;
    }

    /**
     * Static nested entry type, one per element of extraData, holding banner and redirect data
     * plus a favourite flag.
     */
    public static class ExtraDataBean {

        private String bannerUrl;
        private String component;
        private String isMyFavorite;
        private String redirectUrl;
        /**
         * redirectId and redirectType are ints that default to 0, and this class gives no meaning
         * to their values. NewSearchMyBean keeps its redirectType as a string instead.
         */
        private int redirectId;
        private int redirectType;

        public String getIsMyFavorite() {
            return isMyFavorite;
        }

        public void setIsMyFavorite(String isMyFavorite) {
            this.isMyFavorite = isMyFavorite;
        }

        public String getComponent() {
            return component;
        }

        public void setComponent(String component) {
            this.component = component;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }

        public void setRedirectUrl(String redirectUrl) {
            this.redirectUrl = redirectUrl;
        }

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
    }
}
