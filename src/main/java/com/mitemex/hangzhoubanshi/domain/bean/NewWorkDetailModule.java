/*
 * Holds an address and a time as two strings. The fields and accessors use upper-case names, so
 * field-name-based mapping expects ADDRESS and TIME keys.
 */
package com.mitemex.hangzhoubanshi.domain.bean;

public class NewWorkDetailModule {

    private String ADDRESS;
    private String TIME;

    public String getADDRESS() {
        return ADDRESS;
    }

    public void setADDRESS(String ADDRESS) {
        this.ADDRESS = ADDRESS;
    }

    public String getTIME() {
        return TIME;
    }

    public void setTIME(String TIME) {
        this.TIME = TIME;
    }
}
