/*
 * Key for passing settlement JSON between the bill query and bill detail screens.
 */
package com.zalderel.ctwl.activity.order;

public final class OrderType {
    public final static String BILL_TYPE = "bill";
}
