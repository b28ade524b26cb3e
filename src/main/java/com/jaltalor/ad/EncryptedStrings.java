package com.jaltalor.ad;

import com.StringDecoder;

public class EncryptedStrings {

    public static final String encryptedConstant01 = StringDecoder.decode(new byte[] {}, "");

    public static final String encryptedConstant02 = StringDecoder.decode(new byte[] {}, "");

    public static final String encryptedConstant03 = StringDecoder.decode(new byte[] {}, "");

    public static final String encryptedConstant04 = StringDecoder.decode(new byte[] {}, "");

    public static final String encryptedConstant05 = StringDecoder.decode(new byte[] {}, "");

    public static final String encryptedConstant06 = StringDecoder.decode(new byte[] {}, "");

    public static final String encryptedConstant07 = StringDecoder.decode(new byte[] {}, "");

    public static final String encryptedConstant08 = StringDecoder.decode(new byte[] {}, "");

    public static final String encryptedConstant09 = StringDecoder.decode(new byte[] {}, "");

    public static final String encryptedConstant10 = StringDecoder.decode(new byte[] {}, "");

    public static final String encryptedConstant11 = StringDecoder.decode(new byte[] {}, "");

    public static final String encryptedConstant12 = StringDecoder.decode(new byte[] {}, "");

    public static final String encryptedConstant13 = StringDecoder.decode(new byte[] {}, "");

    public static final String encryptedConstant14 = StringDecoder.decode(new byte[] {}, "");

    public static final String encryptedConstant15 = StringDecoder.decode(new byte[] {}, "");

    public static final String encryptedConstant16 = StringDecoder.decode(new byte[] {}, "");

    public static final String encryptedConstant17 = StringDecoder.decode(new byte[] {}, "");

    public static final String encryptedConstant18 = StringDecoder.decode(new byte[] {}, "");

    public static final String encryptedConstant19 = StringDecoder.decode(new byte[] {}, "");

    public static final String encryptedConstant20 = StringDecoder.decode(new byte[] {}, "");

    public static final String encryptedConstant21 = StringDecoder.decode(new byte[] {}, "");

    public static final String encryptedConstant22 = StringDecoder.decode(new byte[] {}, "");

}
