/*
 * Plain Serializable holder for the verification outcome, filled through setters; userInfo can be
 * set here but not read back.
 */
package com.torvalio.idcard_face_verification.response;

import java.io.Serializable;

/**
 * FaceVerificationActivity's answer ("returnDateJson"): auth_result and process_result are "success" or
 * "failure"; userInfo is set on success.
 */
public class VerifyFaceResponse implements Serializable {
    private String auth_result;
    private String process_result;
    /**
     * UserInfo is also Serializable, so the whole answer serializes together with the user data.
     */
    private UserInfo userInfo;

    public String getAuth_result() {
        return auth_result;
    }

    public void setAuth_result(String auth_result) {
        this.auth_result = auth_result;
    }

    public String getProcess_result() {
        return process_result;
    }

    public void setProcess_result(String process_result) {
        this.process_result = process_result;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
