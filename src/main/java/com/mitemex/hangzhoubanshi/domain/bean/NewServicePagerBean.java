/*
 * Holds one service entry as four strings: an application name and id, a jump URL and a component
 * value. Each is stored and returned unchanged, with no checks.
 */
package com.mitemex.hangzhoubanshi.domain.bean;

/**
 * Des：新的服务 部件化接口
 */
public class NewServicePagerBean {

    private String applicationName;
    private String jumpUrl;
    /**
     * applicationId is text, not a number, so callers compare it as a string. It reads null until
     * set.
     */
    private String applicationId;
    private String component;

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getComponent() {
        return component;
    }

    public void setComponent(String component) {
        this.component = component;
    }
}
