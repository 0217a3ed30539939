/*
 * Signals that too few entries were given to merge; the constructor sets msg to require more than
 * two.
 */
package com.chinaums.commondhjt.Exception;

/**
 * 合并单词条目过少
 * 
 */
public class MergeSizeException extends DHJTCommonException {

    public MergeSizeException() {
        this.msg = "the merged size must be bigger than 2";
    }

    /**
     * Only delegates to the superclass, so the stack trace prints exactly as Exception prints it.
     */
    @Override
    public void printStackTrace() {
        super.printStackTrace();
    }
}
