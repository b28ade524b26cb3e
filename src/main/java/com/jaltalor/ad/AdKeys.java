package com.jaltalor.ad;

import com.StringDecoder;

public class AdKeys {

    public static final String firstKey = StringDecoder.decode(new byte[]{}, "");
    public static final String secondKey = StringDecoder.decode(new byte[]{}, "");
    public static final String thirdKey = StringDecoder.decode(new byte[]{}, "");
    public static final String fourthKey = StringDecoder.decode(new byte[]{}, "");
    public static final String fifthKey = StringDecoder.decode(new byte[]{}, "");
    public static final String sixthKey = StringDecoder.decode(new byte[]{}, "");
    public static final String seventhKey = StringDecoder.decode(new byte[]{}, "");
    public static final String eighthKey = StringDecoder.decode(new byte[]{}, "");

}
