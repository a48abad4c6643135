/*
 * Holds the id of the case being liked; an unset id reads 0.
 */
package com.mitemex.h5container.bean;

/**
 * Web端 案例点赞 返参
 */
public class EvaluateBean {

    private int caseId;

    public int getCaseId() {
        return caseId;
    }

    public void setCaseId(int caseId) {
        this.caseId = caseId;
    }
}
