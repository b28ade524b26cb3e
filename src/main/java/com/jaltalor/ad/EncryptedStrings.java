/*
 * Holds a set of public string constants, each computed once, when the class is first initialized,
 * by passing a byte array and a second string to StringDecoder.decode. Other code reads them as
 * ordinary static fields.
 */
package com.jaltalor.ad;

import com.StringDecoder;

/**
 * Has no instance state or methods, so callers only read its static fields.
 */
public class EncryptedStrings {

    /**
     * Static initializers run in declaration order during class initialization, so if decode
     * throws for any field the class fails to load and none of these fields can be read.
     */
    public static final String defaultKp1 = StringDecoder.decode(new byte[] {}, "");

    public static final String defaultKp2 = StringDecoder.decode(new byte[] {}, "");

    public static final String defaultKp3 = StringDecoder.decode(new byte[] {}, "");

    public static final String defaultJl1 = StringDecoder.decode(new byte[] {}, "");

    public static final String defaultJl2 = StringDecoder.decode(new byte[] {}, "");

    public static final String defaultZbn1 = StringDecoder.decode(new byte[] {}, "");

    public static final String defaultZbn2 = StringDecoder.decode(new byte[] {}, "");

    public static final String defaultBp1 = StringDecoder.decode(new byte[] {}, "");

    public static final String defaultBp2 = StringDecoder.decode(new byte[] {}, "");

    public static final String defaultBp3 = StringDecoder.decode(new byte[] {}, "");

    public static final String defaultBp4 = StringDecoder.decode(new byte[] {}, "");

    public static final String defaultYsdt1 = StringDecoder.decode(new byte[] {}, "");

    public static final String defaultYsdt2 = StringDecoder.decode(new byte[] {}, "");

    public static final String defaultYsdt3 = StringDecoder.decode(new byte[] {}, "");

    public static final String defaultXftb1 = StringDecoder.decode(new byte[] {}, "");

    public static final String defaultXftb2 = StringDecoder.decode(new byte[] {}, "");

    public static final String defaultQp1 = StringDecoder.decode(new byte[] {}, "");

    public static final String defaultQp2 = StringDecoder.decode(new byte[] {}, "");

    /**
     * These values come from a method call rather than a constant expression, so they are not
     * inlined into other classes and are read here at run time.
     */
    public static final String encryptedConstant19 = StringDecoder.decode(new byte[] {}, "");

    public static final String encryptedConstant20 = StringDecoder.decode(new byte[] {}, "");

    public static final String encryptedConstant21 = StringDecoder.decode(new byte[] {}, "");

    public static final String encryptedConstant22 = StringDecoder.decode(new byte[] {}, "");

}
