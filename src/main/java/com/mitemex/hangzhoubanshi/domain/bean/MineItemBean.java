/*
 * Holds one item record as six string fields, with plain getters and setters that store and return
 * values unchanged.
 */
package com.mitemex.hangzhoubanshi.domain.bean;

public class MineItemBean {

    private String authOfApp;
    private String jumpUrl;
    private String itemId;
    /**
     * id and itemId are separate text fields. NewSearchMyBean keeps itemId as an int, so values
     * moved between the two must be parsed or formatted.
     */
    private String id;
    /**
     * isMyFavorite is a string flag rather than a boolean, and reads null when never set.
     */
    private String isMyFavorite;
    private String application;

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

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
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

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }
}
