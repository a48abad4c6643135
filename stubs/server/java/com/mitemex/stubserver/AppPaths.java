package com.mitemex.stubserver;

import java.util.HashMap;
import java.util.Map;

/**
 * The paths of network/AppService's methods, by method name (kept in step with the interface's
 * Retrofit annotations).
 */
final class AppPaths {
    private AppPaths() {
    }

    private static final Map<String, String> PATHS = new HashMap<>();

    static {
        PATHS.put("getPublicKey", "app/user/publicKey");
        PATHS.put("getPicVer", "app/user/picCode");
        PATHS.put("sendVerficationCodePic", "app/user/sendSmsCode");
        PATHS.put("verificationCodeVer", "app/user/checkSmsCode");
        PATHS.put("checkMobile", "app/user/checkMobile");
        PATHS.put("checkCertNoIsMatching", "app/user/checkCertNo");
        PATHS.put("getDeviceValidate", "app/user/deviceValidate");
        PATHS.put("getLogInByVer", "app/user/loginBySmsCode");
        PATHS.put("getLogInByPsd", "app/user/loginByPassword");
        PATHS.put("getLogInByPsdV2", "app/user/loginByPasswordV2");
        PATHS.put("getIdCardPsdV2", "app/user/loginByCertNoV2");
        PATHS.put("getAlipaySign", "app/user/alipayLoginSign");
        PATHS.put("loginByThird", "app/user/loginByThird");
        PATHS.put("newUserInfo", "app/user/bindMobile");
        PATHS.put("getuserByToken", "app/user/info");
        PATHS.put("getLogOut", "app/user/logout");
        PATHS.put("getCancel", "app/user/cancelAccount");
        PATHS.put("newSubmitSetPsw", "app/user/setPassword");
        PATHS.put("submitSetRegisterPsw", "app/user/setRegisterPassword");
        PATHS.put("resetPassword", "app/user/resetPassword");
        PATHS.put("changeMobile", "app/user/changeMobile");
        PATHS.put("changeMobileOhone", "app/user/changeMobileByCode");
        PATHS.put("changeUserInfoMobile", "app/user/changeCertifiedMobile");
        PATHS.put("changeMyHeadSculpture", "app/user/changeHeadPic");
        PATHS.put("getUserLicense", "app/user/licenses");
        PATHS.put("saveUserLicense", "app/user/saveLicense");
        PATHS.put("getDataMsg", "app/user/drivingLicense");
        PATHS.put("getDataMsgjs", "app/user/driverLicense");
        PATHS.put("getAllUserAddress", "app/user/address/list");
        PATHS.put("addShippingAddress", "app/user/address/save");
        PATHS.put("deleteShippingAddress", "app/user/address/delete");
        PATHS.put("caseViewByUser", "app/user/cases");
        PATHS.put("reqOrder", "app/auth/faceOrder");
        PATHS.put("getBizTokenFace", "app/auth/faceBizToken");
        PATHS.put("getVerifyFaceV3", "app/auth/verifyFaceV3");
        PATHS.put("getVerifyFaceV3ForForget", "app/auth/verifyFaceV3ForForget");
        PATHS.put("checkPhoneAndVerifyBankCard", "app/auth/verifyBankCard");
        PATHS.put("getRealNameAlipaySign", "app/auth/alipaySign");
        PATHS.put("getRealNameAlipayInfo", "app/auth/alipayInfo");
        PATHS.put("postAlipayInfo", "app/auth/alipayRealName");
        PATHS.put("findAuthByAppIdAndChannelCode", "app/auth/appAuth");
        PATHS.put("reqauthcode", "app/auth/authCode");
        PATHS.put("getCityBrainToken", "app/auth/cityBrainToken");
        PATHS.put("getDriverRoomURL", "app/auth/driverRoomUrl");
        PATHS.put("getHomeDynamicData", "static/portal/channel/hzeg/appHome/homeDynamic.json");
        PATHS.put("getHomePageData1", "app/home/pageDataZipped");
        PATHS.put("getAppStageByNewVersion", "static/portal/channel/hzeg/appService/serviceStages.json");
        PATHS.put("getTempletConfigDetail1", "static/portal/channel/hzeg/appService/templet/{appId}.json");
        PATHS.put("getAppAffairs", "static/portal/channel/hzeg/appAffairs/affairStages.json");
        PATHS.put("getServiceLeftDataByUser", "app/service/userStages");
        PATHS.put("getTempletConfigDetail", "app/service/templetDetail");
        PATHS.put("getConfigDetail", "app/service/configDetail");
        PATHS.put("getItemHotListData", "app/service/hotItems");
        PATHS.put("getMyApp", "app/service/myApps");
        PATHS.put("addAppOrUpdateMyApp", "app/service/saveMyApps");
        PATHS.put("getMyCollect", "app/collect/list");
        PATHS.put("getCollect", "app/collect/items");
        PATHS.put("isMyFavoriteApp", "app/collect/isCollected");
        PATHS.put("addCollect", "app/collect/add");
        PATHS.put("deleteCollect", "app/collect/delete");
        PATHS.put("getMatterGrList", "app/matter/personalList");
        PATHS.put("getMatterFrList", "app/matter/legalList");
        PATHS.put("getDepartList", "app/matter/deptItems");
        PATHS.put("getDepartItemsByDeptId", "app/matter/deptCategories");
        PATHS.put("getTopicItem", "app/matter/topicItems");
        PATHS.put("getTaskShowDetail", "app/matter/itemDetail");
        PATHS.put("itemgetView", "app/matter/itemView");
        PATHS.put("getAreaList", "app/matter/areas");
        PATHS.put("workQuideDepart", "app/matter/guideDepts");
        PATHS.put("workTheme", "app/matter/guideThemes");
        PATHS.put("workPersonObject", "app/matter/guidePersonObjects");
        PATHS.put("workObject", "app/matter/guideLegalObjects");
        PATHS.put("searchQueryGuides", "app/matter/searchGuides");
        PATHS.put("getTypeDate", "app/appoint/types");
        PATHS.put("searchTypeByName", "app/appoint/searchTypes");
        PATHS.put("getWorkDate", "app/appoint/works");
        PATHS.put("getAddressDate", "app/appoint/addresses");
        PATHS.put("getTimeData", "app/appoint/times");
        PATHS.put("getAppointDate", "app/appoint/dates");
        PATHS.put("postAppointmentSubmit", "app/appoint/submit");
        PATHS.put("getReservationList", "app/appoint/list");
        PATHS.put("getAppointmentsForMedical", "app/appoint/medicalList");
        PATHS.put("getAppointment", "app/appoint/detail");
        PATHS.put("cancelAppoint", "app/appoint/cancel");
        PATHS.put("getYuyuehao", "app/appoint/takeNumber");
        PATHS.put("getIWantData", "app/search/iWant");
        PATHS.put("postHistoryDelete", "app/search/deleteHistory");
        PATHS.put("updateReadStatus", "app/notice/read");
        PATHS.put("checkAppVersion", "app/common/checkVersion");
        PATHS.put("getQiniuAuth", "app/common/qiniuToken");
        PATHS.put("getuploadurl", "app/common/uploadUrl");
        PATHS.put("appShare", "app/common/share");
        PATHS.put("saveUserActionLog", "app/common/actionLog");
        PATHS.put("getHelpList", "app/common/helpList");
        PATHS.put("addEvaluate", "app/common/evaluate");
    }

    static String path(String method) {
        String p = PATHS.get(method);
        return p != null ? p : "/gateway/app/" + method;
    }
}
