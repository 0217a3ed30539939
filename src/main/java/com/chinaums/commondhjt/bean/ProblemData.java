/*
 * Gson-style page of problem records: response code and message, counts, page number, version, and
 * raw record strings.
 */
package com.chinaums.commondhjt.bean;

import java.util.List;

public class ProblemData {
    public String code;
    public String msg;
    public String totalcount;
    public String count;
    public String id;
    public String pageno;
    public String version;
    public List<String> recordarray;
}
