/*
 * Holds an integer result code fixed at construction and readable through getValue.
 */
package com.chinaums.mpos;

/**
 * 结果码对象
 */
public class ResultCode {

  
	/**
	 * 结果码
	 */
	private final int value;

	/**
	 * 构造函数
	 * @param value		结果码
	 */
    public ResultCode(int value) {
        this.value = value;
    }

    /**
     * 获取结果码
     * @return 结果码
     */
    public int getValue() {
        return value;
    }
    
    /**
     * Mutable holder that groups a code, a sub-code and any data object in public fields, each
     * first set by the constructor.
     */
    public static class ResultPayload{
    	public ResultPayload(int code, int subCode, Object data){
    		this.code = code;
    		this.subCode = subCode;
    		this.data = data;
    	}
    	
    	public int code;
    	public int subCode;
    	public Object data;
    }

}
