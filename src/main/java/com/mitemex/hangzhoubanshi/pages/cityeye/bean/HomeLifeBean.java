/*
 * Holds one article entry with its ids, title, URLs, times and display and tap codes, plus the
 * name of the component it belongs to. It can travel through an Android Parcel: writeToParcel and
 * the protected Parcel constructor move a fixed subset of the fields in the same order, and
 * CREATOR is what Parcelable readers use to rebuild it. Sorting compares articleId only, so
 * ascending order puts lower ids first. toString prints every field, including those that a parcel
 * round trip leaves null.
 */
package com.mitemex.hangzhoubanshi.pages.cityeye.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeLifeBean implements Parcelable, Comparable<HomeLifeBean> {

    /**
     * Typed as Object, like the other Object fields here, so any value can be assigned. None of
     * the Object fields are written to the parcel.
     */
    private Object createTime;
    private long modifyTime;
    /**
     * The only key used by compareTo. It is also carried through the parcel as an int.
     */
    private int articleId;
    private String articleTitle;
    private Object articleContent;
    private String coverPhotoUrl;
    /**
     * A String, but it is not written to the parcel, so a copy rebuilt from a Parcel has it null.
     */
    private String redirectUrl;
    private long releaseTime;
    private String modifier;
    private String founder;
    private Object fillMan;
    private String hotSpot;
    private String summary;
    private Object photoLayout;
    private Object backURL;
    /**
     * Carried through the parcel, but compareTo ignores it and sorts by articleId instead.
     */
    private int orderNo;
    private Object timeAgo;
    private int displayType;
    private int tapType;
    private String contentUrl;
    private String articleType;
    private String articleTag;
    private String articleStatus;
    private String articleFormat;
    private long deadTime;
    private int top;
    private Object crawlId;
    private Object viewNum;
    private Object articleUrl;
    /**
     * An Object here, whereas HomeLifeHeaderBean keeps a field of the same name as an int.
     */
    private Object softing;
    /**
     * 组件名字
     */
    private String component;

    /**
     * Written as the last string in the parcel, so it survives a round trip, unlike the
     * Object-typed fields.
     */
    public String getComponent() {
        return component;
    }

    public void setComponent(String component) {
        this.component = component;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only primitives and strings are written, with no special objects such
        // as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel stores no field names. The constructor reads values back strictly in this
        // sequence of long, int, strings, longs and ints, so adding, removing or reordering a
        // write here without the matching read shifts every later value.
        dest.writeLong(this.modifyTime);
        dest.writeInt(this.articleId);
        dest.writeString(this.articleTitle);
        dest.writeString(this.coverPhotoUrl);
        dest.writeLong(this.releaseTime);
        dest.writeString(this.modifier);
        dest.writeString(this.founder);
        dest.writeString(this.hotSpot);
        dest.writeString(this.summary);
        dest.writeInt(this.orderNo);
        dest.writeInt(this.displayType);
        dest.writeInt(this.tapType);
        dest.writeString(this.contentUrl);
        dest.writeString(this.articleType);
        dest.writeString(this.articleTag);
        dest.writeString(this.articleStatus);
        dest.writeString(this.articleFormat);
        dest.writeLong(this.deadTime);
        dest.writeInt(this.top);
        // Written last. A field added to the parcel must be appended at the same position in both
        // writeToParcel and the constructor.
        dest.writeString(this.component);
    }

    /**
     * Rebuilds the bean from a parcel produced by writeToParcel. Fields not written there, which
     * are every Object-typed one and redirectUrl, stay null. As the only declared constructor, it
     * also means the class has no no-argument constructor.
     */
    protected HomeLifeBean(Parcel in) {
        this.modifyTime = in.readLong();
        this.articleId = in.readInt();
        this.articleTitle = in.readString();
        this.coverPhotoUrl = in.readString();
        this.releaseTime = in.readLong();
        this.modifier = in.readString();
        this.founder = in.readString();
        this.hotSpot = in.readString();
        this.summary = in.readString();
        this.orderNo = in.readInt();
        this.displayType = in.readInt();
        this.tapType = in.readInt();
        this.contentUrl = in.readString();
        this.articleType = in.readString();
        this.articleTag = in.readString();
        this.articleStatus = in.readString();
        this.articleFormat = in.readString();
        this.deadTime = in.readLong();
        this.top = in.readInt();
        this.component = in.readString();
    }

    /**
     * Parcelable readers use this to recreate instances. createFromParcel delegates to the
     * protected constructor, and newArray returns an array of the requested size filled with
     * nulls.
     */
    public static final Creator<HomeLifeBean> CREATOR = new Creator<HomeLifeBean>() {
        @Override
        public HomeLifeBean createFromParcel(Parcel source) {
            return new HomeLifeBean(source);
        }

        @Override
        public HomeLifeBean[] newArray(int size) {
            return new HomeLifeBean[size];
        }
    };

    public Object getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Object createTime) {
        this.createTime = createTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public Object getArticleContent() {
        return articleContent;
    }

    public void setArticleContent(Object articleContent) {
        this.articleContent = articleContent;
    }

    public String getCoverPhotoUrl() {
        return coverPhotoUrl;
    }

    public void setCoverPhotoUrl(String coverPhotoUrl) {
        this.coverPhotoUrl = coverPhotoUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public long getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(long releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getModifier() {
        return modifier;
    }

    public void setModifier(String modifier) {
        this.modifier = modifier;
    }

    public String getFounder() {
        return founder;
    }

    public void setFounder(String founder) {
        this.founder = founder;
    }

    public Object getFillMan() {
        return fillMan;
    }

    public void setFillMan(Object fillMan) {
        this.fillMan = fillMan;
    }

    public String getHotSpot() {
        return hotSpot;
    }

    public void setHotSpot(String hotSpot) {
        this.hotSpot = hotSpot;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public Object getPhotoLayout() {
        return photoLayout;
    }

    public void setPhotoLayout(Object photoLayout) {
        this.photoLayout = photoLayout;
    }

    public Object getBackURL() {
        return backURL;
    }

    public void setBackURL(Object backURL) {
        this.backURL = backURL;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public Object getTimeAgo() {
        return timeAgo;
    }

    public void setTimeAgo(Object timeAgo) {
        this.timeAgo = timeAgo;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public int getTapType() {
        return tapType;
    }

    public void setTapType(int tapType) {
        this.tapType = tapType;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getArticleType() {
        return articleType;
    }

    public void setArticleType(String articleType) {
        this.articleType = articleType;
    }

    public String getArticleTag() {
        return articleTag;
    }

    public void setArticleTag(String articleTag) {
        this.articleTag = articleTag;
    }

    public String getArticleStatus() {
        return articleStatus;
    }

    public void setArticleStatus(String articleStatus) {
        this.articleStatus = articleStatus;
    }

    public String getArticleFormat() {
        return articleFormat;
    }

    public void setArticleFormat(String articleFormat) {
        this.articleFormat = articleFormat;
    }

    public long getDeadTime() {
        return deadTime;
    }

    public void setDeadTime(long deadTime) {
        this.deadTime = deadTime;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public Object getCrawlId() {
        return crawlId;
    }

    public void setCrawlId(Object crawlId) {
        this.crawlId = crawlId;
    }

    public Object getViewNum() {
        return viewNum;
    }

    public void setViewNum(Object viewNum) {
        this.viewNum = viewNum;
    }

    public Object getArticleUrl() {
        return articleUrl;
    }

    public void setArticleUrl(Object articleUrl) {
        this.articleUrl = articleUrl;
    }

    public Object getSofting() {
        return softing;
    }

    public void setSofting(Object softing) {
        this.softing = softing;
    }

    @Override
    public int compareTo(HomeLifeBean o) {
        // Orders by articleId alone. For ids 3 and 7 the result is 3 - 7 = -4, so id 3 sorts
        // first. Equal ids return 0 even when every other field differs.
        return (this.articleId - o.articleId);
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and the others are not, so a null String
        // prints as 'null' while a null Object prints as null.
        return "HomeLifeBean{" +
                "createTime=" + createTime +
                ", modifyTime=" + modifyTime +
                ", articleId=" + articleId +
                ", articleTitle='" + articleTitle + '\'' +
                ", articleContent=" + articleContent +
                ", coverPhotoUrl='" + coverPhotoUrl + '\'' +
                ", redirectUrl='" + redirectUrl + '\'' +
                ", releaseTime=" + releaseTime +
                ", modifier='" + modifier + '\'' +
                ", founder='" + founder + '\'' +
                ", fillMan=" + fillMan +
                ", hotSpot='" + hotSpot + '\'' +
                ", summary='" + summary + '\'' +
                ", photoLayout=" + photoLayout +
                ", backURL=" + backURL +
                ", orderNo=" + orderNo +
                ", timeAgo=" + timeAgo +
                ", displayType=" + displayType +
                ", tapType=" + tapType +
                ", contentUrl='" + contentUrl + '\'' +
                ", articleType='" + articleType + '\'' +
                ", articleTag='" + articleTag + '\'' +
                ", articleStatus='" + articleStatus + '\'' +
                ", articleFormat='" + articleFormat + '\'' +
                ", deadTime=" + deadTime +
                ", top=" + top +
                ", crawlId=" + crawlId +
                ", viewNum=" + viewNum +
                ", articleUrl=" + articleUrl +
                ", softing=" + softing +
                '}';
    }
}
