/*
 * Holds string constants produced once through StringDecoder and used as identifiers;
 * AdGate.isAgreed, for example, uses KEY_AGREED as a SharedPreferences key. All fields are filled
 * in declaration order when the class is first initialized, and later reads return those same
 * String objects.
 */
package com.jaltalor.ad;

import com.StringDecoder;

public class AdKeys {

    /**
     * Each value comes from a method call, so these are not compile-time constants: they cannot
     * serve as switch case labels, and other classes read them at run time rather than inlining
     * them. If StringDecoder.decode throws during initialization, that surfaces as
     * ExceptionInInitializerError, and later uses of AdKeys then fail with NoClassDefFoundError.
     */
    public static final String firstKey = StringDecoder.decode(new byte[]{}, "");
    public static final String secondKey = StringDecoder.decode(new byte[]{}, "");
    public static final String thirdKey = StringDecoder.decode(new byte[]{}, "");
    public static final String fourthKey = StringDecoder.decode(new byte[]{}, "");
    public static final String fifthKey = StringDecoder.decode(new byte[]{}, "");
    public static final String sixthKey = StringDecoder.decode(new byte[]{}, "");
    public static final String seventhKey = StringDecoder.decode(new byte[]{}, "");
    public static final String eighthKey = StringDecoder.decode(new byte[]{}, "");

    public static final String KEY_01 = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_INTERSTITIAL = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_03 = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_04 = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_05 = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_06 = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_NATIVE = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_08 = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_09 = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_REWARD = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_FULL_SCREEN = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_12 = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_13 = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_14 = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_15 = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_16 = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_BANNER = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_SPLASH = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_FLOAT = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_20 = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_21 = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_22 = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_23 = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_24 = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_COUNTER = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_26 = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_27 = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_28 = StringDecoder.decode(new byte[]{}, "");
    /**
     * Read by AdGate.isAgreed through getBoolean, so any code that writes the agreement flag must
     * store a boolean under this same key, or that read throws ClassCastException.
     */
    public static final String KEY_AGREED = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_30 = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_UFROM = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_32 = StringDecoder.decode(new byte[]{}, "");
    public static final String KEY_OAID = StringDecoder.decode(new byte[]{}, "");

}
