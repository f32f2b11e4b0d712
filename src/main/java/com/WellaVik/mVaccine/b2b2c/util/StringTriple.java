/*
 * Holds three strings with plain getters and setters, plus a static decodeXor that works like
 * DebugLog.xorDecode but with different keys.
 */
package com.WellaVik.mVaccine.b2b2c.util;

public final class StringTriple {
    public String first;
    public String second;
    public String third;

    public StringTriple(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public String getSecond() {
        return this.second;
    }

    public void setThird(String third) {
        this.third = third;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getThird() {
        return this.third;
    }

    public String getFirst() {
        return this.first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    /**
     * Walks from the last char backward, applying XOR alternately with 'g' and the form-feed char
     * '\f', with the last index getting 'g'. For length 2, index 1 uses 'g' and index 0 uses '\f'.
     * Because the keys differ from DebugLog.xorDecode, a string meant for one decoder gives
     * different text in the other.
     */
    public static String decodeXor(String encoded) {
        char[] decoded = new char[encoded.length()];
        int i2 = decoded.length - 1;
        while (i2 >= 0) {
            int charIdx = i2 - 1;
            char c = encoded.charAt(i2);
            decoded[i2] = (char) (c ^ 'g');
            if (charIdx < 0) {
                break;
            }
            char nextC = encoded.charAt(charIdx);
            decoded[charIdx] = (char) (nextC ^ '\f');
            i2 = charIdx - 1;
        }
        String result = new String(decoded);
        return result;
    }
}
