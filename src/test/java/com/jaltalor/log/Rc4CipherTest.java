/*
 * Checks Rc4Cipher in three ways: round trips through Base64, fixed expected cipher bytes for two
 * key and text pairs, and null handling.
 */
package com.jaltalor.log;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Rc4CipherTest {

    @Test
    public void decryptBase64GivesBackWhatEncryptToBase64Hid() throws Exception {
        String text = "{\"oaid\":\"abc\",\"名\":1}";
        // The output is Base64 text unlike the input. Only the same key restores it, non-ASCII
        // characters included, through UTF-8.
        String hidden = Rc4Cipher.encryptToBase64(text, "test-key", "UTF-8");
        assertNotEquals(text, hidden);
        assertEquals(text, Rc4Cipher.decryptBase64(hidden, "test-key", "UTF-8"));
        assertNotEquals(text, Rc4Cipher.decryptBase64(hidden, "other-key", "UTF-8"));
    }

    @Test
    public void matchesTheKnownRc4Vectors() throws Exception {
        byte[] plaintext = {(byte) 0xBB, (byte) 0xF3, 0x16, (byte) 0xE8, (byte) 0xD9, 0x40, (byte) 0xAF, 0x0A, (byte) 0xD3};
        assertArrayEquals(plaintext, Rc4Cipher.encrypt("Plaintext", "Key", "UTF-8"));
        // A null charset gives the same bytes as UTF-8 for this ASCII text.
        assertArrayEquals(plaintext, Rc4Cipher.encrypt("Plaintext", "Key", null));
        // encryptToBase64 is the Base64 of the bytes that encrypt returns.
        assertArrayEquals(plaintext, Base64.decode(Rc4Cipher.encryptToBase64("Plaintext", "Key", "UTF-8"), Base64.DEFAULT));
        assertArrayEquals(new byte[]{0x10, 0x21, (byte) 0xBF, 0x04, 0x20}, Rc4Cipher.encrypt("pedia", "Wiki", "UTF-8"));
    }

    @Test
    public void nullTextOrKeyGivesNull() throws Exception {
        // A null text or key returns null instead of throwing, for encrypting and decrypting
        // alike.
        assertNull(Rc4Cipher.encryptToBase64(null, "k", "UTF-8"));
        assertNull(Rc4Cipher.encryptToBase64("t", null, "UTF-8"));
        assertNull(Rc4Cipher.encrypt(null, "k", "UTF-8"));
        assertNull(Rc4Cipher.decryptBase64(null, "k", "UTF-8"));
        assertNull(Rc4Cipher.decryptBase64("dA==", null, "UTF-8"));
    }
}
