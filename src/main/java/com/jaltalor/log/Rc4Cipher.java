/*
 * Implements the RC4 stream cipher: initState runs key scheduling over a 256-byte permutation, and
 * rc4Crypt XORs the input with the keystream drawn from it, so one routine both encrypts and
 * decrypts. The public methods add charset conversion and Base64 text around it, and they return
 * null for null text or a null key.
 */
package com.jaltalor.log;

import android.util.Base64;

import com.StringDecoder;

import java.io.UnsupportedEncodingException;

/**
 * RC4 stream cipher with Base64 helpers.
 */
public class Rc4Cipher {

    public static String defaultKey = StringDecoder.decode(new byte[]{}, "");

    public static String encryptToBase64(final String clearTxt, final String key, final String srcCharsetName) throws UnsupportedEncodingException {
        return clearTxt == null || key == null ? null : Base64.encodeToString(encrypt(clearTxt, key, srcCharsetName), Base64.DEFAULT);
    }

    public static byte[] encrypt(final String clearTxt, final String key, final String srcCharsetName) throws UnsupportedEncodingException {
        if (clearTxt == null || key == null) {
            return null;
        }

        // A null or empty charset name falls back to the platform default charset of getBytes().
        if (srcCharsetName == null || srcCharsetName.isEmpty()) {
            return rc4Crypt(clearTxt.getBytes(), key);
        }
        return rc4Crypt(clearTxt.getBytes(srcCharsetName), key);
    }

    public static String decryptBase64(final String encryptText, final String key, final String dstCharsetName) throws UnsupportedEncodingException {
        if (encryptText == null || key == null) {
            return null;
        }

        byte[] cipherText = Base64.decode(encryptText, Base64.DEFAULT);
        // Decrypting applies the same keystream XOR, so this reverses encryptToBase64 when the key
        // and charsets match.
        return new String(rc4Crypt(cipherText, key), dstCharsetName);
    }

    private static byte[] initState(final String key) {
        // The key is always encoded with the platform default charset, whatever charset the text
        // uses.
        byte[] byteKey = key.getBytes();
        byte[] state = new byte[256];

        for (int i = 0; i < state.length; i++) {
            state[i] = (byte) i;
        }

        int i = 0, j = 0;
        // An empty key returns null here.
        if(byteKey.length == 0){
            return null;
        }
        for (; i < 256; i++) {
            // Computes j = (j + S[i] + key[i mod keyLength]) mod 256. Each & 0xff on a byte turns
            // a signed value into 0..255. The final & 0xff applies to the whole sum, because +
            // binds tighter than &. With a 5-byte key, i = 7 uses key byte 2.
            j = (byteKey[i % byteKey.length] & 0xff) + (state[i] & 0xff) + j & 0xff;
            byte tmp = state[i];
            state[i] = state[j];
            state[j] = tmp;
        }

        return state;
    }

    private static byte[] rc4Crypt(final byte[] input, final String key) {
        // The state is rebuilt on each call, so every call restarts the keystream from the
        // beginning of the key.
        byte[] state = initState(key);

        byte[] output = new byte[input.length];
        int i = 0, j = 0, t = 0;
        for (int counter = 0; counter < input.length; counter++) {
            // i = (i + 1) mod 256. t then picks the keystream byte from the sum of the two swapped
            // entries.
            i = i + 1 & 0xff;
            j = (state[i] & 0xff) + j & 0xff;
            byte tmp = state[i];
            state[i] = state[j];
            state[j] = tmp;
            t = (state[i] & 0xff) + (state[j] & 0xff) & 0xff;
            // The output has the same length as the input, one XORed byte per input byte.
            output[counter] = (byte) (input[counter] ^ state[t]);
        }

        return output;
    }
}
