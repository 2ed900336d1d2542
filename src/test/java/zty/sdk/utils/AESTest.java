/*
 * Checks that AES.decrypt, given the same key string, turns AES.encrypt's output back into the
 * original JSON text.
 */
package zty.sdk.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AESTest {

    @Test
    public void decryptReversesEncrypt() {
        String text = "{\"ret\":1,\"deviceId\":\"device-1\"}";
        String sealed = AES.encrypt(text, "YOUR_AES_KEY_016");
        assertEquals(text, AES.decrypt(sealed, "YOUR_AES_KEY_016"));
    }
}
