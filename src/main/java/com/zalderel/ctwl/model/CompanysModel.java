/*
 * Holds one company or shop entry as six String properties with plain setters and getters and no
 * defaults, so unset fields read as null. UserInfoModel keeps a list of these.
 */
package com.zalderel.ctwl.model;

public class CompanysModel {

    private String companyTel;
    private String companyShopNo;
    private String companyAddr;
    private String companyCode;
    /**
     * Kept separately from companyCode; setting one never changes the other, so nothing here ties
     * a shop code to its company.
     */
    private String companyShopCode;
    private String companyName;

    public void setCompanyTel(String companyTel) {
        this.companyTel = companyTel;
    }

    public void setCompanyShopNo(String companyShopNo) {
        this.companyShopNo = companyShopNo;
    }

    public void setCompanyAddr(String companyAddr) {
        this.companyAddr = companyAddr;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public void setCompanyShopCode(String companyShopCode) {
        this.companyShopCode = companyShopCode;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyTel() {
        return companyTel;
    }

    public String getCompanyShopNo() {
        return companyShopNo;
    }

    public String getCompanyAddr() {
        return companyAddr;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public String getCompanyShopCode() {
        return companyShopCode;
    }

    public String getCompanyName() {
        return companyName;
    }
}
