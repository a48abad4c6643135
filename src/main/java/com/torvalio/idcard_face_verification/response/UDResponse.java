package com.torvalio.idcard_face_verification.response;

/**
 * One step's result from the face SDK (resJson of OnResultCallListener), read with Gson. success is "true" or
 * "false"; errorcode is set when the step could not run.
 */
public class UDResponse {
    private String success;
    private String errorcode;
    private String auth_result;
    private String living_photo;
    private String verify_status;
    private String session_id;
    private String id_name;
    private String id_number;
    private RiskTag risk_tag;

    public static class RiskTag {
        private String living_attack;

        public String getLiving_attack() {
            return living_attack;
        }
    }

    public String getSuccess() {
        return success;
    }

    public String getErrorcode() {
        return errorcode;
    }

    public String getAuth_result() {
        return auth_result;
    }

    public String getLiving_photo() {
        return living_photo;
    }

    public String getVerify_status() {
        return verify_status;
    }

    public String getSession_id() {
        return session_id;
    }

    public String getId_name() {
        return id_name;
    }

    public String getId_number() {
        return id_number;
    }

    public RiskTag getRisk_tag() {
        return risk_tag;
    }
}
