/*
 * Round-trips multibyte Chinese text through RSAUtil with a freshly generated key pair. Public-key
 * encryption yields Base64, which the test turns into hex before private-key decryption.
 */
package com.chinaums.commondhjt.utils;

import static org.junit.Assert.assertEquals;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RSAUtilTest {
    @Test
    public void chineseTextEncryptsAndDecryptsBack() throws Exception {
        HashMap<String, java.security.Key> keys = RSAUtil.getKeys();
        StringBuilder text = new StringBuilder();
        // i % 10 walks the ten characters, so 117 iterations repeat the phrase eleven times and
        // end on its first seven characters.
        for (int i = 0; i < 117; i++) {
            text.append("收货人张三地址上海市".charAt(i % 10));
        }
        String encrypted = RSAUtil.encryptByPublicKey(text.toString(), (RSAPublicKey) keys.get("public"));
        // the decrypting side takes the blocks as hex
        assertEquals(text.toString(), RSAUtil.decryptByPrivateKey(RSAUtil.bcd2Str(Base64.decode(encrypted)),
                (RSAPrivateKey) keys.get("private")));
    }
}
