/*
 * Models an ad configuration response with top-level status and identity fields, a data block of
 * integer switches read by AdGate, and an ad list of string ids that fall back to EncryptedStrings
 * defaults. Both nested objects are created with the response, so data and adlist are non-null on
 * a freshly constructed instance. AdList.check resets blank ids to their defaults in place, and
 * isEqual compares two lists through their toString text.
 */
package com.jaltalor.ad;

import android.text.TextUtils;

import com.StringDecoder;

public class AdResponse {

    public int code;
    public String msg;
    public String accessToken;
    public String ufrom;
    public String adid;
    public String advertiserId;
    public String imei;
    public int activation;

    /**
     * Plain flag holding Java's default false; nothing in this class sets it.
     */
    public boolean valid;

    public AdData data = new AdData();
    public AdList adlist = new AdList();

    /**
     * Non-static inner class, so each AdData needs an enclosing AdResponse; the data field
     * initializer supplies one. Every switch starts at 0, which AdGate's checks treat as off.
     */
    public class AdData {
        public String ds;

        public int c00 = 0;
        public int c01 = 0;
        public int c02 = 0;
        public int c03 = 0;
        public int c04 = 0;
        public int c05 = 0;
        public int c06 = 0;
        public int c07 = 0;
        public int c08 = 0;
        public int c09 = 0;
        public int c10 = 0;
        public int c11 = 0;
        public int c12 = 0;
        public int c13 = 0;
        public int c14 = 0;
        public int c15 = 0;
        public int b01 = 0;
    }

    /**
     * Static nested class, so it can be built without an AdResponse. Each id starts at its
     * EncryptedStrings default, so a new AdList holds the full default set until fields are
     * assigned.
     */
    public static class AdList {
        public String kp1 = EncryptedStrings.defaultKp1;
        public String kp2 = EncryptedStrings.defaultKp2;
        public String kp3 = EncryptedStrings.defaultKp3;
        public String jl1 = EncryptedStrings.defaultJl1;
        public String jl2 = EncryptedStrings.defaultJl2;

        public String qp1 = EncryptedStrings.defaultQp1;
        public String qp2 = EncryptedStrings.defaultQp2;

        public String zbn1 = EncryptedStrings.defaultZbn1;
        public String zbn2 = EncryptedStrings.defaultZbn2;

        public String bp1 = EncryptedStrings.defaultBp1;
        public String bp2 = EncryptedStrings.defaultBp2;
        public String bp3 = EncryptedStrings.defaultBp3;
        public String bp4 = EncryptedStrings.defaultBp4;

        public String ysdt1 = EncryptedStrings.defaultYsdt1;
        public String ysdt2 = EncryptedStrings.defaultYsdt2;
        public String ysdt3 = EncryptedStrings.defaultYsdt3;

        public String xftb1 = EncryptedStrings.defaultXftb1;
        public String xftb2 = EncryptedStrings.defaultXftb2;

        /**
         * Equality by text: two lists match only when their toString outputs are identical, which
         * compares every id in declaration order. Passing null throws NullPointerException at
         * other.toString().
         */
        public boolean isEqual(AdList other) {
            return (toString().equals(other.toString()));
        }

        /**
         * Mutates this list in place and returns it for chaining. Each id that TextUtils.isEmpty
         * reports as null or zero-length is reset to its default, while any other value, even one
         * made of spaces, is kept. For example, qp1 = null becomes defaultQp1 and qp2 = "x" stays
         * "x".
         */
        public AdList check() {

            kp1 = checkId(kp1) ? kp1 : EncryptedStrings.defaultKp1;
            kp2 = checkId(kp2) ? kp2 : EncryptedStrings.defaultKp2;
            kp3 = checkId(kp3) ? kp3 : EncryptedStrings.defaultKp3;
            jl1 = checkId(jl1) ? jl1 : EncryptedStrings.defaultJl1;
            jl2 = checkId(jl2) ? jl2 : EncryptedStrings.defaultJl2;

            qp1 = checkId(qp1) ? qp1 : EncryptedStrings.defaultQp1;
            qp2 = checkId(qp2) ? qp2 : EncryptedStrings.defaultQp2;

            zbn1 = checkId(zbn1) ? zbn1 : EncryptedStrings.defaultZbn1;
            zbn2 = checkId(zbn2) ? zbn2 : EncryptedStrings.defaultZbn2;

            bp1 = checkId(bp1) ? bp1 : EncryptedStrings.defaultBp1;
            bp2 = checkId(bp2) ? bp2 : EncryptedStrings.defaultBp2;
            bp3 = checkId(bp3) ? bp3 : EncryptedStrings.defaultBp3;
            bp4 = checkId(bp4) ? bp4 : EncryptedStrings.defaultBp4;

            ysdt1 = checkId(ysdt1) ? ysdt1 : EncryptedStrings.defaultYsdt1;
            ysdt2 = checkId(ysdt2) ? ysdt2 : EncryptedStrings.defaultYsdt2;
            ysdt3 = checkId(ysdt3) ? ysdt3 : EncryptedStrings.defaultYsdt3;

            xftb1 = checkId(xftb1) ? xftb1 : EncryptedStrings.defaultXftb1;
            xftb2 = checkId(xftb2) ? xftb2 : EncryptedStrings.defaultXftb2;

            return this;
        }

        private boolean checkId(String id) {
            return !TextUtils.isEmpty(id);
        }

        /**
         * Joins every id in declaration order between decoded separator strings, ending with + "".
         * A null id is rendered as the text null by string concatenation, so calling check first
         * keeps nulls out of the comparison text used by isEqual.
         */
        @Override
        public String toString() {
            return com.StringDecoder.decode(new byte[]{}, "") +
                    kp1 + com.StringDecoder.decode(new byte[]{}, "") +
                    kp2 + com.StringDecoder.decode(new byte[]{}, "") +
                    kp3 + com.StringDecoder.decode(new byte[]{}, "") +
                    jl1 + com.StringDecoder.decode(new byte[]{}, "") +
                    jl2 + com.StringDecoder.decode(new byte[]{}, "") +
                    qp1 + com.StringDecoder.decode(new byte[]{}, "") +
                    qp2 + com.StringDecoder.decode(new byte[]{}, "") +
                    zbn1 + com.StringDecoder.decode(new byte[]{}, "") +
                    zbn2 + com.StringDecoder.decode(new byte[]{}, "") +
                    bp1 + com.StringDecoder.decode(new byte[]{}, "") +
                    bp2 + com.StringDecoder.decode(new byte[]{}, "") +
                    bp3 + com.StringDecoder.decode(new byte[]{}, "") +
                    bp4 + com.StringDecoder.decode(new byte[]{}, "") +
                    ysdt1 + com.StringDecoder.decode(new byte[]{}, "") +
                    ysdt2 + com.StringDecoder.decode(new byte[]{}, "") +
                    ysdt3 + com.StringDecoder.decode(new byte[]{}, "") +
                    xftb1 + com.StringDecoder.decode(new byte[]{}, "") +
                    xftb2 + "";
        }
    }
}
