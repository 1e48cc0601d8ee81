package com.velmevex.tankgps.utils;

/**
 * Big-endian conversions between ints and the bytes of the socket's parameter values.
 */
public class BitOperator {

    public static byte[] integerTo4Bytes(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    /**
     * One to four bytes, most significant first.
     */
    public static int BytesToInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xff);
        }
        return value;
    }
}
