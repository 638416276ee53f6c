/*
 * Converts between ints and four little-endian bytes and copies byte ranges.
 */
package com.MisaLio.util;

import java.nio.ByteBuffer;

public class byteOperationUtil {

    public static int byteToint(byte[] data) {

        // Reverses the last four bytes for big-endian reading, e.g. {1,0,0,0} gives 1; shorter
        // arrays throw.
        byte[] data_inv = new byte[4];
        for (int i = 0; i < 4; i++) {
            data_inv[i] = data[data.length - i - 1];
        }

        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.put(data_inv);
        buffer.flip();
        int conv_int = buffer.getInt();
        return conv_int;
    }

    public static byte[] intTobyte(int num) {

        // Least significant byte first, so 1 gives {1,0,0,0}, matching byteToint.
        byte[] bs = new byte[]{
                (byte) (num & 0xff),
                (byte) ((num >>> 8) & 0xff),
                (byte) ((num >>> 16) & 0xff),
                (byte) ((num >>> 24) & 0xff)
        };

        return bs;
    }

    public static byte[] byteCutout(int offset, int i, byte[] data) {
        // Copies bytes offset through offset+i-1 and throws if that range exceeds data.
        byte[] byte_data = new byte[i];
        for (int j = 0; j < i; j++) {
            byte_data[j] = data[offset + j];
        }
        return byte_data;
    }

}
