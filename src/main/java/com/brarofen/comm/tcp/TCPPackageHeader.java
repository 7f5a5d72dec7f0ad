/*
 * Encodes and decodes the fixed 8-byte frame header: a 4-byte big-endian body length, then one
 * byte each for type, zip, encoder and extra. Init parses a received header and rejects lengths
 * outside 0 to 10,000,000. ToByteArray writes the same layout back for sending.
 */
package com.brarofen.comm.tcp;

public class TCPPackageHeader {
    public int length; // package body length
    public byte type;

    public static final byte HEART_BEAT = 0;

    public static final byte DATA = 1;
    public static final byte CLOSE = 2;

    public static final byte SYN = 3;
    public static final byte ACK = 4;

    public byte encoder;
    public byte zip;
    public byte extra;// extend
    public static final int TCP_PACKAGE_HEADER_SIZE = 8;

    public boolean Init(byte[] buf) {
        boolean result = false;
        // A buffer that is not exactly 8 bytes is refused before any field is set.
        if (buf.length == TCP_PACKAGE_HEADER_SIZE) {
            this.length = byteArrayToInt(buf, 0);
            this.type = buf[4];
            this.zip = buf[5];
            this.encoder = buf[6];
            this.extra = buf[7];
            // The fields are already overwritten when this check fails, so after a false result
            // the bad length can still be read for error messages.
            if (this.length < 0 || this.length > 10000000) {
                TCPLog.e("ERROR: package lenght < 0 or > 10M");
            } else {
                result = true;
            }
        } else {
            return false;
        }
        return result;
    }

    public byte[] ToByteArray() {
        byte[] res = new byte[TCP_PACKAGE_HEADER_SIZE];
        byte[] length = intToByteArray(this.length);
        res[0] = length[0];
        res[1] = length[1];
        res[2] = length[2];
        res[3] = length[3];
        res[4] = this.type;
        res[5] = this.zip;
        res[6] = this.encoder;
        res[7] = this.extra;
        return res;
    }

    public static final byte[] intToByteArray(int value) {
        return new byte[] {
                (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value
        };
    }

    public static int byteArrayToInt(byte[] b, int offset) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int shift = (4 - 1 - i) * 8;
            // Masking with 0xFF stops sign extension; for bytes 00 00 01 2C the sum is 256 + 44 =
            // 300.
            value += (b[i + offset] & 0x000000FF) << shift;
        }
        return value;
    }
}
