package com;

/**
 * Stand-in for the code's string decoder. The project's strings are hidden as
 * {@code StringDecoder.decode(new byte[]{}, "")}; by the owner's rule none of them is decoded,
 * so this decodes nothing and every hidden string is the empty string.
 */
public final class StringDecoder {

    public static String decode(byte[] data, String key) {
        return "";
    }
}
