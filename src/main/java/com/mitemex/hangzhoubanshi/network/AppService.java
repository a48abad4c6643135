/*
 * Declares the app's HTTP endpoints for Retrofit, which builds the implementation at runtime. Each
 * method returns a cold RxJava3 Observable: the request runs only on subscribe and runs again for
 * each new subscription. Paths that start with a slash resolve from the host root and drop any
 * path part of the base URL; the relative paths are appended to it. The generic type fixes how the
 * body is parsed, so changing a return type changes the parsing for every caller of that method.
 */
package com.mitemex.hangzhoubanshi.network;

import com.mitemex.hangzhoubanshi.domain.bean.AddressBean;
import com.mitemex.hangzhoubanshi.domain.bean.AdministrationBean;
import com.mitemex.hangzhoubanshi.domain.bean.AppModelData;
import com.mitemex.hangzhoubanshi.domain.bean.ApplicationListBean;
import com.mitemex.hangzhoubanshi.domain.bean.ApplicationModel;
import com.mitemex.hangzhoubanshi.domain.bean.Area;
import com.mitemex.hangzhoubanshi.domain.bean.AreaDeptList;
import com.mitemex.hangzhoubanshi.domain.bean.AuthByAppIdAndChannelBean;
import com.mitemex.hangzhoubanshi.domain.bean.CustomUser;
import com.mitemex.hangzhoubanshi.domain.bean.DataBean;
import com.mitemex.hangzhoubanshi.domain.bean.DataBeanQuide;
import com.mitemex.hangzhoubanshi.domain.bean.DriverLicenseModel;
import com.mitemex.hangzhoubanshi.domain.bean.DrivingLicenseModel;
import com.mitemex.hangzhoubanshi.domain.bean.FaceReqOrderBean;
import com.mitemex.hangzhoubanshi.domain.bean.FaceVeriV3ForForgetBean;
import com.mitemex.hangzhoubanshi.domain.bean.FaceVerificationBean;
import com.mitemex.hangzhoubanshi.domain.bean.HangyeClasstype;
import com.mitemex.hangzhoubanshi.domain.bean.Help;
import com.mitemex.hangzhoubanshi.domain.bean.HomeDialogBean;
import com.mitemex.hangzhoubanshi.domain.bean.HomeItemBean;
import com.mitemex.hangzhoubanshi.domain.bean.HotItemBean;
import com.mitemex.hangzhoubanshi.domain.bean.HtmlAutoData;
import com.mitemex.hangzhoubanshi.domain.bean.InfoData;
import com.mitemex.hangzhoubanshi.domain.bean.MatterListBean;
import com.mitemex.hangzhoubanshi.domain.bean.MineBean;
import com.mitemex.hangzhoubanshi.domain.bean.MineCollect;
import com.mitemex.hangzhoubanshi.domain.bean.MineNewBean;
import com.mitemex.hangzhoubanshi.domain.bean.MineTask;
import com.mitemex.hangzhoubanshi.domain.bean.NewServicePagerBean;
import com.mitemex.hangzhoubanshi.domain.bean.NewServiceRightBean;
import com.mitemex.hangzhoubanshi.domain.bean.NoticeBean;
import com.mitemex.hangzhoubanshi.domain.bean.QiniuMessage;
import com.mitemex.hangzhoubanshi.domain.bean.QuideTypeDepart;
import com.mitemex.hangzhoubanshi.domain.bean.RealNameResultChangeBean;
import com.mitemex.hangzhoubanshi.domain.bean.SearchKeyBean;
import com.mitemex.hangzhoubanshi.domain.bean.TaskShowDetail;
import com.mitemex.hangzhoubanshi.domain.bean.TaskShowItem;
import com.mitemex.hangzhoubanshi.domain.bean.UploadService;
import com.mitemex.hangzhoubanshi.domain.bean.UserLicenseBean;
import com.mitemex.hangzhoubanshi.domain.bean.VersionCheck;
import com.mitemex.hangzhoubanshi.domain.bean.WorkBean;
import com.mitemex.hangzhoubanshi.domain.bean.WorkData;
import com.mitemex.hangzhoubanshi.domain.bean.WorkDepartItem;
import com.mitemex.hangzhoubanshi.domain.bean.WorkDetailsTab;
import com.mitemex.hangzhoubanshi.pages.home.bean.HomeDynamicBean;
import com.mitemex.hangzhoubanshi.pages.home.bean.HomeStageBean;
import com.mitemex.hangzhoubanshi.pages.home.bean.NewTokenRequest;
import com.mitemex.hangzhoubanshi.pages.login.LoginAuthResponseBean;
import com.mitemex.hangzhoubanshi.pages.login.TokenBean;
import com.mitemex.hangzhoubanshi.tool.event.AddressType;
import com.mitemex.hangzhoubanshi.tool.event.AppointmentTime;
import com.mitemex.hangzhoubanshi.tool.event.AppointmentType;
import com.mitemex.hangzhoubanshi.tool.share.ShareDO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The app's backend. Paths are relative to ApiTrueClient's base URL; every POST sends the JSON
 * body built by ApiRequest.getRequestBody. Answers inside ResponseWrapper are read by ApiResponse,
 * bare answers (the static JSON files and the guide categories) by ApiNextResponse or
 * LocalApiResponse.
 */
public interface AppService {

    // ---- 账号：登录、验证码、密码 ----

    @GET("app/user/publicKey")
    Observable<ResponseWrapper<String>> getPublicKey();

    /**
     * The data is typed Object here and in several login-step calls below. The caller receives
     * whatever untyped value the converter builds and must check its shape before casting.
     */
    @POST("app/user/picCode")
    Observable<ResponseWrapper<Object>> getPicVer(@Body RequestBody body);

    /**
     * Unlike checkSmsCode below, this call reads its answer's data as a String.
     */
    @POST("app/user/sendSmsCode")
    Observable<ResponseWrapper<String>> sendVerficationCodePic(@Body RequestBody body);

    @POST("app/user/checkSmsCode")
    Observable<ResponseWrapper<Object>> verificationCodeVer(@Body RequestBody body);

    @POST("app/user/checkMobile")
    Observable<ResponseWrapper<Object>> checkMobile(@Body RequestBody body);

    @POST("app/user/checkCertNo")
    Observable<ResponseWrapper<Object>> checkCertNoIsMatching(@Body RequestBody body);

    @POST("app/user/deviceValidate")
    Observable<ResponseWrapper<Object>> getDeviceValidate(@Body RequestBody body);

    /**
     * The login variants (SMS code, password, password V2, certificate V2 and third party) each
     * post to their own path. None of them has a typed answer, so each caller interprets the data
     * itself.
     */
    @POST("app/user/loginBySmsCode")
    Observable<ResponseWrapper<Object>> getLogInByVer(@Body RequestBody body);

    @POST("app/user/loginByPassword")
    Observable<ResponseWrapper<Object>> getLogInByPsd(@Body RequestBody body);

    @POST("app/user/loginByPasswordV2")
    Observable<ResponseWrapper<Object>> getLogInByPsdV2(@Body RequestBody body);

    @POST("app/user/loginByCertNoV2")
    Observable<ResponseWrapper<Object>> getIdCardPsdV2(@Body RequestBody body);

    @POST("app/user/alipayLoginSign")
    Observable<ResponseWrapper<Object>> getAlipaySign(@Body RequestBody body);

    @POST("app/user/loginByThird")
    Observable<ResponseWrapper<Object>> loginByThird(@Body RequestBody body);

    /** 浙里办法人登录：ssotoken 换法人 token（LegalPersonToken） */
    @POST("/gateway/thirdLogin/legalLogin")
    Observable<ResponseWrapper<LoginAuthResponseBean>> getLegalPersonToken(@Body RequestBody body);

    /**
     * The data is typed TokenBean, the type UsertToken aliases, so this answer can be handled as a
     * UsertToken.
     */
    @POST("app/user/bindMobile")
    Observable<ResponseWrapper<TokenBean>> newUserInfo(@Body RequestBody body);

    /**
     * Parses the data into CustomUser. The level and certType fields the app checks come from this
     * answer.
     */
    @POST("app/user/info")
    Observable<ResponseWrapper<CustomUser>> getuserByToken(@Body RequestBody body);

    @POST("app/user/logout")
    Observable<ResponseWrapper<Object>> getLogOut(@Body RequestBody body);

    @POST("app/user/cancelAccount")
    Observable<ResponseWrapper<Object>> getCancel(@Body RequestBody body);

    /**
     * Setting, register-time setting and resetting a password post to three separate endpoints.
     * All three answer with untyped data.
     */
    @POST("app/user/setPassword")
    Observable<ResponseWrapper<Object>> newSubmitSetPsw(@Body RequestBody body);

    @POST("app/user/setRegisterPassword")
    Observable<ResponseWrapper<Object>> submitSetRegisterPsw(@Body RequestBody body);

    @POST("app/user/resetPassword")
    Observable<ResponseWrapper<Object>> resetPassword(@Body RequestBody body);

    // ---- 账号：手机号、头像、证照、地址、办件 ----

    @POST("app/user/changeMobile")
    Observable<ResponseWrapper<Object>> changeMobile(@Body RequestBody body);

    /**
     * The data comes back as a String, while changeMobile above answers with untyped Object.
     */
    @POST("app/user/changeMobileByCode")
    Observable<ResponseWrapper<String>> changeMobileOhone(@Body RequestBody body);

    @POST("app/user/changeCertifiedMobile")
    Observable<ResponseWrapper<Object>> changeUserInfoMobile(@Body RequestBody body);

    @POST("app/user/changeHeadPic")
    Observable<ResponseWrapper<Object>> changeMyHeadSculpture(@Body RequestBody body);

    /** “我的”页面：快捷入口、我在办、证照服务 */
    @POST("app/user/minePage")
    Observable<ResponseWrapper<MineBean>> getMinePage(@Body RequestBody body);

    @POST("app/user/licenses")
    Observable<ResponseWrapper<List<UserLicenseBean>>> getUserLicense(@Body RequestBody body);

    @POST("app/user/saveLicense")
    Observable<ResponseWrapper<Object>> saveUserLicense(@Body RequestBody body);

    /**
     * The element type is DrivingLicenseModel, the same type DrivingLisenceListAdapter binds, so
     * this list can be passed to that adapter directly.
     */
    @POST("app/user/drivingLicense")
    Observable<ResponseWrapper<List<DrivingLicenseModel>>> getDataMsg(@Body RequestBody body);

    /**
     * Note the element type: DriverLicenseModel, a different class from the DrivingLicenseModel of
     * the call above.
     */
    @POST("app/user/driverLicense")
    Observable<ResponseWrapper<List<DriverLicenseModel>>> getDataMsgjs(@Body RequestBody body);

    /**
     * AddressBean holds the list in shippingAddressList. That field stays null when the JSON omits
     * it, so callers check it before reading entries.
     */
    @POST("app/user/address/list")
    Observable<ResponseWrapper<AddressBean>> getAllUserAddress(@Body RequestBody body);

    @POST("app/user/address/save")
    Observable<ResponseWrapper<Object>> addShippingAddress(@Body RequestBody body);

    @POST("app/user/address/delete")
    Observable<ResponseWrapper<Object>> deleteShippingAddress(@Body RequestBody body);

    /**
     * Each MineTask is a case record, and field beans such as CaseIdBean and ApplyTimeBean are its
     * parts.
     */
    @POST("app/user/cases")
    Observable<ResponseWrapper<ArrayList<MineTask>>> caseViewByUser(@Body RequestBody body);

    /** H5 表单自动填写：按表单元素类型（types）取用户保存的值 */
    @POST("app/user/htmlInfo")
    Observable<ResponseWrapper<Map<String, HtmlAutoData>>> getHtmlInfo(@Body RequestBody body);

    /** 保存用户在 H5 表单里填的值（类型 -> 值） */
    @POST("app/user/saveHtmlInfo")
    Observable<ResponseWrapper<Object>> setHtmlInfo(@Body RequestBody body);

    // ---- 实名、人脸、授权 ----

    @POST("app/auth/faceOrder")
    Observable<ResponseWrapper<FaceReqOrderBean>> reqOrder(@Body RequestBody body);

    @POST("app/auth/faceBizToken")
    Observable<ResponseWrapper<Object>> getBizTokenFace(@Body RequestBody body);

    @POST("app/auth/verifyFaceV3")
    Observable<ResponseWrapper<FaceVerificationBean>> getVerifyFaceV3(@Body RequestBody body);

    /**
     * The forget-password variant answers with FaceVeriV3ForForgetBean. Both images and
     * images.image_best may be null, so reading image_best needs a null check at each level.
     */
    @POST("app/auth/verifyFaceV3ForForget")
    Observable<ResponseWrapper<FaceVeriV3ForForgetBean>> getVerifyFaceV3ForForget(@Body RequestBody body);

    /**
     * Both this call and postAlipayInfo answer with RealNameResultChangeBean, so one handler can
     * read the result of either real-name route.
     */
    @POST("app/auth/verifyBankCard")
    Observable<ResponseWrapper<RealNameResultChangeBean>> checkPhoneAndVerifyBankCard(@Body RequestBody body);

    @POST("app/auth/alipaySign")
    Observable<ResponseWrapper<Object>> getRealNameAlipaySign(@Body RequestBody body);

    @POST("app/auth/alipayInfo")
    Observable<ResponseWrapper<InfoData>> getRealNameAlipayInfo(@Body RequestBody body);

    @POST("app/auth/alipayRealName")
    Observable<ResponseWrapper<RealNameResultChangeBean>> postAlipayInfo(@Body RequestBody body);

    /**
     * The answer has only jumpUrl and applicationAuth, both nullable Strings. A missing auth level
     * therefore arrives as null, not as a default level.
     */
    @POST("app/auth/appAuth")
    Observable<ResponseWrapper<AuthByAppIdAndChannelBean>> findAuthByAppIdAndChannelCode(@Body RequestBody body);

    @POST("app/auth/authCode")
    Observable<ResponseWrapper<String>> reqauthcode(@Body RequestBody body);

    /**
     * This call and getDriverRoomURL take a NewTokenRequest object instead of a RequestBody.
     * Retrofit's registered converter serializes that object, and ApiRequest.getRequestBody plays
     * no part.
     */
    @POST("app/auth/cityBrainToken")
    Observable<ResponseWrapper<String>> getCityBrainToken(@Body NewTokenRequest body);

    @POST("app/auth/driverRoomUrl")
    Observable<ResponseWrapper<String>> getDriverRoomURL(@Body NewTokenRequest body);

    // ---- 首页 ----

    @GET("static/portal/channel/hzeg/appHome/homeDynamic.json")
    Observable<HomeDynamicBean> getHomeDynamicData();

    /** 首页各栏目配置 */
    @GET("/gateway/app/getHomePageData3")
    Observable<ArrayList<HomeStageBean>> getHomePageData3();

    /** 首页弹窗广告（status 为 "0" 时显示） */
    @GET("/gateway/app/getHomeDialog")
    Observable<HomeDialogBean> getHomeDialog();

    /**
     * The data is a single String inside the wrapper, while pageData below returns a parsed List
     * of HomeItemBean. With this call, the caller must turn the String into data itself.
     */
    @POST("app/home/pageDataZipped")
    Observable<ResponseWrapper<String>> getHomePageData1(@Body RequestBody body);

    @POST("app/home/pageData")
    Observable<ResponseWrapper<List<HomeItemBean>>> getHomePageData(@Body RequestBody body);

    // ---- 服务、办事、应用模板、我的应用、收藏 ----

    @GET("static/portal/channel/hzeg/appService/serviceStages.json")
    Observable<ArrayList<NewServicePagerBean>> getAppStageByNewVersion();

    /**
     * appId fills {appId} in the file name. Retrofit URL-encodes it by default, so a slash in
     * appId becomes %2F rather than a new path segment. The answer is bare, unlike
     * getTempletConfigDetail, which returns the same NewServiceRightBean inside ResponseWrapper.
     */
    @GET("static/portal/channel/hzeg/appService/templet/{appId}.json")
    Observable<NewServiceRightBean> getTempletConfigDetail1(@Path("appId") String appId);

    /**
     * A bare list of the same StageListBean type a template holds, so getItemType picks layouts
     * for these modules too.
     */
    @GET("static/portal/channel/hzeg/appAffairs/affairStages.json")
    Observable<ArrayList<NewServiceRightBean.StageListBean>> getAppAffairs();

    /**
     * The same NewServicePagerBean element type that serviceStages.json gives bare above, here
     * wrapped and sent with a request body.
     */
    @POST("app/service/userStages")
    Observable<ResponseWrapper<List<NewServicePagerBean>>> getServiceLeftDataByUser(@Body RequestBody body);

    @POST("app/service/templetDetail")
    Observable<ResponseWrapper<NewServiceRightBean>> getTempletConfigDetail(@Body RequestBody body);

    /**
     * configDetail answers with ApplicationModel and newConfigDetail with AppModelData. These are
     * different classes, so moving a caller from one call to the other changes what it parses.
     */
    @POST("app/service/configDetail")
    Observable<ResponseWrapper<ApplicationModel>> getConfigDetail(@Body RequestBody body);

    @POST("app/service/newConfigDetail")
    Observable<ResponseWrapper<AppModelData>> getNewConfigDetail(@Body RequestBody body);

    @POST("app/service/hotItems")
    Observable<ResponseWrapper<List<HotItemBean>>> getItemHotListData(@Body RequestBody body);

    @POST("app/service/myApps")
    Observable<ResponseWrapper<List<ApplicationListBean>>> getMyApp(@Body RequestBody body);

    @POST("app/service/saveMyApps")
    Observable<ResponseWrapper<Object>> addAppOrUpdateMyApp(@Body RequestBody body);

    /**
     * Each MineNewBean carries appStatus, which keeps its default 0 when the JSON omits the field.
     */
    @POST("app/collect/list")
    Observable<ResponseWrapper<ArrayList<MineNewBean>>> getMyCollect(@Body RequestBody body);

    /**
     * Unlike the list above, this call answers with MineCollect pairs of itemId and deptId. Both
     * are Long values that stay 0 when absent.
     */
    @POST("app/collect/items")
    Observable<ResponseWrapper<ArrayList<MineCollect>>> getCollect(@Body RequestBody body);

    /**
     * The data is a boxed Integer, so it can be null inside the wrapper. Unboxing it without a
     * check throws NullPointerException.
     */
    @POST("app/collect/isCollected")
    Observable<ResponseWrapper<Integer>> isMyFavoriteApp(@Body RequestBody body);

    @POST("app/collect/add")
    Observable<ResponseWrapper<Object>> addCollect(@Body RequestBody body);

    @POST("app/collect/delete")
    Observable<ResponseWrapper<Object>> deleteCollect(@Body RequestBody body);

    // ---- 事项、办事指南 ----

    @POST("app/matter/personalList")
    Observable<ResponseWrapper<MatterListBean>> getMatterGrList(@Body RequestBody body);

    /**
     * Answers with the same MatterListBean as personalList; only the path differs.
     */
    @POST("app/matter/legalList")
    Observable<ResponseWrapper<MatterListBean>> getMatterFrList(@Body RequestBody body);

    @POST("app/matter/deptItems")
    Observable<ResponseWrapper<ArrayList<WorkBean>>> getDepartList(@Body RequestBody body);

    /**
     * Each WorkDepartItem holds a categoryName and its list of DepartmentBean, and that department
     * list may be null.
     */
    @POST("app/matter/deptCategories")
    Observable<ResponseWrapper<ArrayList<WorkDepartItem>>> getDepartItemsByDeptId(@Body RequestBody body);

    @POST("app/matter/areaDeptCounts")
    Observable<ResponseWrapper<ArrayList<AreaDeptList>>> newAreaDeptItemCountList(@Body RequestBody body);

    @POST("app/matter/topicItems")
    Observable<ResponseWrapper<ArrayList<TaskShowItem>>> getTopicItem(@Body RequestBody body);

    @POST("app/matter/itemDetail")
    Observable<ResponseWrapper<TaskShowDetail>> getTaskShowDetail(@Body RequestBody body);

    @POST("app/matter/itemView")
    Observable<ResponseWrapper<WorkDetailsTab>> itemgetView(@Body RequestBody body);

    @POST("app/matter/areas")
    Observable<ResponseWrapper<ArrayList<Area>>> getAreaList(@Body RequestBody body);

    @POST("app/matter/guideDepts")
    Observable<ResponseWrapper<ArrayList<QuideTypeDepart>>> workQuideDepart(@Body RequestBody body);

    /**
     * This call and the two below share HangyeClasstype, whose categoryList holds WorkQuide code
     * and value pairs. They are POSTs, yet their answers come without ResponseWrapper.
     */
    @POST("app/matter/guideThemes")
    Observable<HangyeClasstype> workTheme(@Body RequestBody body);

    @POST("app/matter/guidePersonObjects")
    Observable<HangyeClasstype> workPersonObject(@Body RequestBody body);

    @POST("app/matter/guideLegalObjects")
    Observable<HangyeClasstype> workObject(@Body RequestBody body);

    /**
     * Guide search answers with DataBeanQuide, while the general search/query answers with
     * DataBean. Their results are different types and cannot stand in for each other.
     */
    @POST("app/matter/searchGuides")
    Observable<ResponseWrapper<DataBeanQuide>> searchQueryGuides(@Body RequestBody body);

    // ---- 预约 ----

    @POST("app/appoint/types")
    Observable<ResponseWrapper<ArrayList<AppointmentType>>> getTypeDate(@Body RequestBody body);

    /**
     * Answers with the same AppointmentType element type as the types call.
     */
    @POST("app/appoint/searchTypes")
    Observable<ResponseWrapper<ArrayList<AppointmentType>>> searchTypeByName(@Body RequestBody body);

    @POST("app/appoint/works")
    Observable<ResponseWrapper<ArrayList<WorkData>>> getWorkDate(@Body RequestBody body);

    @POST("app/appoint/addresses")
    Observable<ResponseWrapper<ArrayList<AddressType>>> getAddressDate(@Body RequestBody body);

    /**
     * The times call answers with AppointmentTime objects, while the dates call below answers with
     * plain Strings.
     */
    @POST("app/appoint/times")
    Observable<ResponseWrapper<ArrayList<AppointmentTime>>> getTimeData(@Body RequestBody body);

    @POST("app/appoint/dates")
    Observable<ResponseWrapper<ArrayList<String>>> getAppointDate(@Body RequestBody body);

    /**
     * Submit, detail and both list calls all use AdministrationBean. A just-submitted booking
     * therefore has the same type as one loaded from a list.
     */
    @POST("app/appoint/submit")
    Observable<ResponseWrapper<AdministrationBean>> postAppointmentSubmit(@Body RequestBody body);

    @POST("app/appoint/list")
    Observable<ResponseWrapper<ArrayList<AdministrationBean>>> getReservationList(@Body RequestBody body);

    @POST("app/appoint/medicalList")
    Observable<ResponseWrapper<ArrayList<AdministrationBean>>> getAppointmentsForMedical(@Body RequestBody body);

    @POST("app/appoint/detail")
    Observable<ResponseWrapper<AdministrationBean>> getAppointment(@Body RequestBody body);

    @POST("app/appoint/cancel")
    Observable<ResponseWrapper<Object>> cancelAppoint(@Body RequestBody body);

    @POST("app/appoint/takeNumber")
    Observable<ResponseWrapper<Object>> getYuyuehao(@Body RequestBody body);

    // ---- 搜索 ----

    @POST("app/search/iWant")
    Observable<ResponseWrapper<SearchKeyBean>> getIWantData(@Body RequestBody body);

    @POST("app/search/query")
    Observable<ResponseWrapper<DataBean>> searchQueryFieds(@Body RequestBody body);

    /**
     * Returns the same DataBean type as search/query.
     */
    @POST("app/search/hotAndHistoryWords")
    Observable<ResponseWrapper<DataBean>> getHotAndHistoryWords(@Body RequestBody body);

    @POST("app/search/deleteHistory")
    Observable<ResponseWrapper<Object>> postHistoryDelete(@Body RequestBody body);

    // ---- 消息 ----

    @POST("app/notice/read")
    Observable<ResponseWrapper<Object>> updateReadStatus(@Body RequestBody body);

    /**
     * The list, centerList and announcements calls all answer with a List of NoticeBean.
     */
    @POST("app/notice/list")
    Observable<ResponseWrapper<List<NoticeBean>>> getNoticeList(@Body RequestBody body);

    @POST("app/notice/centerList")
    Observable<ResponseWrapper<List<NoticeBean>>> getNoticeCenterList(@Body RequestBody body);

    @POST("app/notice/announcements")
    Observable<ResponseWrapper<List<NoticeBean>>> getNoticeData(@Body RequestBody body);

    // ---- 通用：版本、上传、分享、日志、帮助、评价 ----

    @POST("app/common/checkVersion")
    Observable<ResponseWrapper<VersionCheck>> checkAppVersion(@Body RequestBody body);

    @POST("app/common/qiniuToken")
    Observable<ResponseWrapper<QiniuMessage>> getQiniuAuth(@Body RequestBody body);

    @POST("app/common/uploadUrl")
    Observable<ResponseWrapper<UploadService>> getuploadurl(@Body RequestBody body);

    /**
     * The data is parsed into ShareDO from the share tool package.
     */
    @POST("app/common/share")
    Observable<ResponseWrapper<ShareDO>> appShare(@Body RequestBody body);

    @POST("app/common/actionLog")
    Observable<ResponseWrapper<Object>> saveUserActionLog(@Body RequestBody body);

    @POST("app/common/helpList")
    Observable<ResponseWrapper<ArrayList<Help>>> getHelpList(@Body RequestBody body);

    @POST("app/common/evaluate")
    Observable<ResponseWrapper<Object>> addEvaluate(@Body RequestBody body);
}
