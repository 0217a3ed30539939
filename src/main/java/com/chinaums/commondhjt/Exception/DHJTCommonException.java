/*
 * Base checked exception whose subclasses describe the failure by setting the public msg field in
 * their constructors.
 */
package com.chinaums.commondhjt.Exception;

/**
 * 各种异常总类
 * 
 */
@SuppressWarnings("serial")
public class DHJTCommonException extends Exception {

    public String msg;

    public String getMsg() {
        return this.msg;
    }

}
