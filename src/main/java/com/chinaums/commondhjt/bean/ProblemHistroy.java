/*
 * Records why an entry into the POS failed. A new instance starts UN_SENDED with an empty
 * ProblemType, so type is never null unless it is reassigned.
 */
package com.chinaums.commondhjt.bean;

import com.chinaums.commondhjt.database.ProblemHistroyDao;

import java.io.Serializable;

/**
 * 录入POS不成功时，记录失败的原因
 * 
 */
public class ProblemHistroy implements Serializable {

    public String itemid; // ItemId
    public ProblemHistroyDao.Status status = ProblemHistroyDao.Status.UN_SENDED;
    public ProblemType type = new ProblemType();
    public String memo;
}
