/*
 * Saves two Bluetooth parameter sets under different names and loads them back into one
 * CommParameter, then checks that pairing with a badly formed address returns false.
 */
package com.dorsaza.liu.comm.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommParameterTest {
    @Test
    public void savedParametersLoadBack() {
        assertTrue(new CommParameter(new BluetoothCommParam(BluetoothCommParam.PARAMETER_NUMBER_7)).save("reader"));
        assertTrue(new CommParameter(new BluetoothCommParam((short) 2, (short) 500, (short) 0)).save("printer"));

        CommParameter loaded = new CommParameter();
        assertTrue(loaded.load("reader"));
        assertEquals(BluetoothCommParam.PARAMETER_NUMBER_7, loaded.getBluetoothCommParam().getBluetoothParamNumber());
        assertTrue(loaded.load("printer"));
        // Loading "printer" replaces what "reader" loaded, so the sleep time of 500 comes from the
        // second saved set.
        assertEquals(500, loaded.getBluetoothCommParam().XCP_getSleepTime());
        // A failed load returns false and leaves no Bluetooth parameters, so the value loaded
        // earlier is not kept.
        assertFalse(loaded.load("never-saved"));
        assertNull(loaded.getBluetoothCommParam());
    }

    @Test
    public void pairingWithAMistypedAddressFails() {
        // The address has five groups instead of six.
        assertFalse(ClsUtils.pair("00:11:22:33:44", "0000"));
    }
}
