/*
 * Holds one item record with plain getters and setters. Compared with MineItemBean, it carries
 * redirectType in place of application and stores itemId as an int.
 */
package com.mitemex.hangzhoubanshi.domain.bean;

public class NewSearchMyBean {

    private String authOfApp;
    private String jumpUrl;
    /**
     * itemId is an int and reads 0 when never set, whereas id stays text.
     */
    private int itemId;
    private String id;
    private String isMyFavorite;
    /**
     * redirectType is a string here, unlike the int redirectType in
     * NewHomeItemDataBean.ExtraDataBean, so comparisons must use string values.
     */
    private String redirectType;

    public String getAuthOfApp() {
        return authOfApp;
    }

    public void setAuthOfApp(String authOfApp) {
        this.authOfApp = authOfApp;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsMyFavorite() {
        return isMyFavorite;
    }

    public void setIsMyFavorite(String isMyFavorite) {
        this.isMyFavorite = isMyFavorite;
    }

    public String getRedirectType() {
        return redirectType;
    }

    public void setRedirectType(String redirectType) {
        this.redirectType = redirectType;
    }
}
