/*
 * Holds an employee's id, name and sub-company code together with a list of CompanysModel entries,
 * using plain accessors.
 */
package com.zalderel.ctwl.model;

import java.util.List;

public class UserInfoModel {

    private String subCompanyCode;
    private String employeeName;
    private String employeeId;
    private List<CompanysModel> companys;

    public void setSubCompanyCode(String subCompanyCode) {
        this.subCompanyCode = subCompanyCode;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    /**
     * Keeps the caller's list reference itself, so later changes to that list show through
     * getCompanys; null is accepted and returned as is.
     */
    public void setCompanys(List<CompanysModel> companys) {
        this.companys = companys;
    }

    public String getSubCompanyCode() {
        return subCompanyCode;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public List<CompanysModel> getCompanys() {
        return companys;
    }

}
