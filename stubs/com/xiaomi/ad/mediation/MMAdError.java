/*
 * Stand-in for the ad mediation SDK's error (an ad service, not rebuilt here).
 */
package com.xiaomi.ad.mediation;

public class MMAdError {

    public static final int LOAD_NO_AD = -100;
    public static final int LOAD_NO_NETWORK = -101;

    public int errorCode;
    public String errorMessage;

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "MMAdError{errorCode=" + errorCode + ", errorMessage=" + errorMessage + "}";
    }
}
