/*
 * Collects share content (title, description, link, an image as a bitmap, URL or pic string, and
 * callbacks) through chained setters, and exposes it through getters to the code that performs the
 * share. Nothing is validated, so any field never set reads back as null.
 */
package com.alibaba.gov.android.api.share;

import android.graphics.Bitmap;

public class ShareBuilder {
    private String mTitle;
    private String mDesc;
    private String mActionUrl;
    private Bitmap mBitmap;
    private ShareCallback mShareCallback;
    /**
     * Redirect URL and scope have no fluent setter; they are filled only through setRedirectUrl
     * and setScope.
     */
    private String mRedirectUrl;
    private String mScope;
    private String mImageUrl;

    private String mPic;

    private ICopyLinkListener      mCopyLinkListener;

    public ShareBuilder title(String title) {
        this.mTitle = title;
        return this;
    }

    public ShareBuilder description(String description) {
        this.mDesc = description;
        return this;
    }

    public ShareBuilder actionUrl(String actionUrl) {
        mActionUrl = actionUrl;
        return this;
    }

    public ShareBuilder bitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        return this;
    }

    public ShareBuilder shareCallback(ShareCallback shareCallback) {
        mShareCallback = shareCallback;
        return this;
    }

    public ShareBuilder copyLinkListener(ICopyLinkListener l) {
        mCopyLinkListener = l;
        return this;
    }

    /**
     * Returns the listener last passed to copyLinkListener, or null if none was set.
     */
    public ICopyLinkListener getCopyLinkListener() {
        return mCopyLinkListener;
    }

    public ShareBuilder setImageUrl(String url) {
        mImageUrl = url;
        return this;
    }

    public ShareBuilder setPic(String pic) {
        mPic = pic;
        return this;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getActionUrl() {
        return mActionUrl;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public ShareCallback getShareCallback() {
        return mShareCallback;
    }

    public String getRedirectUrl() {
        return mRedirectUrl;
    }

    /**
     * Unlike the fluent setters, this and setScope return void, so they must be called as separate
     * statements rather than inside a builder chain.
     */
    public void setRedirectUrl(String redirectUrl) {
        this.mRedirectUrl = redirectUrl;
    }

    public String getScope() {
        return mScope;
    }

    public void setScope(String Scope) {
        this.mScope = Scope;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getPic() {
        return mPic;
    }
}
