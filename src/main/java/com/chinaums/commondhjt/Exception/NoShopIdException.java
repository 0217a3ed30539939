/*
 * Raised when no shop id is found; the message is preset in msg by the constructor.
 */
package com.chinaums.commondhjt.Exception;

/**
 * 没有指定商户Id对象为空时抛出的异常<br>
 */
@SuppressWarnings("serial")
public class NoShopIdException extends DHJTCommonException {

    public NoShopIdException() {
        this.msg = "the shopId is not found!";
    }
}
