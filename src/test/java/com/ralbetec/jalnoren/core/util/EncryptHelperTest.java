/*
 * Tests EncryptHelper with XXTEA. The same text and key always give the same sealed string, which
 * differs from the text and decrypts back to it. A wrong key, or text that is not sealed output,
 * decrypts to an empty string. NONE passes text through unchanged.
 */
package com.ralbetec.jalnoren.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import com.ralbetec.jalnoren.core.encrypt.EncryptTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EncryptHelperTest {

    private static final EncryptTypeEnum XXTEA = EncryptTypeEnum.XXTEA;

    @Test
    public void xxteaRoundTripsAnyLength() {
        // The lengths 1, 4 and 5 sit around the cipher's 4-byte word size; the others are JSON
        // with non-ASCII text and 333 'x' characters, made by replacing the NULs of a new char
        // array.
        for (String text : new String[]{"a", "abcd", "abcde", "{\"userTag\":\"儿歌\",\"id\":12}", new String(new char[333]).replace('\0', 'x')}) {
            String sealed = EncryptHelper.encryptWith(XXTEA, "Official", text);
            assertNotEquals(text, sealed);
            // Sealing is deterministic: the second call must give the same string.
            assertEquals(sealed, EncryptHelper.encryptWith(XXTEA, "Official", text));
            assertEquals(text, EncryptHelper.decryptWith(XXTEA, "Official", sealed));
        }
    }

    @Test
    public void otherKeyOrForeignTextDecryptsToEmpty() {
        String sealed = EncryptHelper.encryptWith(XXTEA, "key-one", "{\"a\":\"b\"}");
        assertNotEquals(sealed, EncryptHelper.encryptWith(XXTEA, "key-two", "{\"a\":\"b\"}"));
        // A wrong key yields "" rather than garbage or an exception.
        assertEquals("", EncryptHelper.decryptWith(XXTEA, "key-two", sealed));
        assertEquals("", EncryptHelper.decryptWith(XXTEA, "key-one", "not base64 *"));
        assertEquals("plain", EncryptHelper.decryptWith(EncryptTypeEnum.NONE, "key-one", "plain"));
    }
}
