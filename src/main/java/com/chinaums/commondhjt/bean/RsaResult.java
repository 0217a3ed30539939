package com.chinaums.commondhjt.bean;

/**
 * rsa服务返回参数
 * 
 */
public class RsaResult {
    /**
     * Every field, code included, is a string; compare codes as text.
     */
    public String code;//业务相应码
    public String msg;//业务相应信息
    public String token;//新下发的token，Token可能会变化
    public String key2;//下一次请求的key
    public String timestamp;//下次发送请求时需要的时间戳
    public String params;//业务加密返回值
    public String signature;//服务器验签
}
