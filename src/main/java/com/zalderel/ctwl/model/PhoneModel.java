/*
 * Carries device details, namely phone type, system, and app version name and code, as four
 * Strings with plain accessors and no defaults. verCode is text here, so comparing versions
 * numerically needs parsing by the caller.
 */
package com.zalderel.ctwl.model;

public class PhoneModel {

    private String phoneType;
    private String phoneSys;
    private String verName;
    private String verCode;

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public void setPhoneSys(String phoneSys) {
        this.phoneSys = phoneSys;
    }

    public void setVerName(String verName) {
        this.verName = verName;
    }

    public void setVerCode(String verCode) {
        this.verCode = verCode;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public String getPhoneSys() {
        return phoneSys;
    }

    public String getVerName() {
        return verName;
    }

    public String getVerCode() {
        return verCode;
    }
}
