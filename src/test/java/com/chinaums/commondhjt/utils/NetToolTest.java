/*
 * Checks that NetTool.parse2String percent-encodes the reserved characters in a value.
 */
package com.chinaums.commondhjt.utils;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetToolTest {
    @Test
    public void valuesAreEncodedInTheQueryString() {
        ContentValues param = new ContentValues();
        param.put("shopname", "A&B=1");
        // The & and = inside the value become %26 and %3D, so the pair stays one key and one
        // value.
        assertEquals("shopname=A%26B%3D1", NetTool.parse2String(param));
    }
}
