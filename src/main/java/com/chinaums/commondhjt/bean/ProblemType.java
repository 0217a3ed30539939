/*
 * Problem classification whose fields start as empty strings rather than null when created in
 * code.
 */
package com.chinaums.commondhjt.bean;

import java.io.Serializable;

public class ProblemType implements Serializable {
    public String type = "";
    public String code = "";
    public String info = "";
}
