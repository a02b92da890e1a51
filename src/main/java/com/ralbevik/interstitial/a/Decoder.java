/*
 * Turns an encoded string back into text in two stages. StreamCipher first transforms the raw
 * bytes. Then every resulting byte except the last has both of its nibbles replaced through a
 * fixed table and is xored with that last byte. The bytes left are read as UTF-8.
 */
package com.ralbevik.interstitial.a;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class Decoder {
    private static StreamCipher cipher;
    /**
     * Each entry lies in 0..15, so a substituted nibble still fits in four bits.
     */
    private static int[] nibbleTable = {9, 5, 4, 15, 1, 0, 3, 13, 6, 11, 12, 10, 7, 14, 2, 8};

    static {
        // The SimpleCodec instance is created and discarded; only cipher is kept for decode to
        // use.
        new SimpleCodec();
        cipher = new StreamCipher();
    }

    /**
     * Keeps only the low 8 bits of each char, undoing bytesToChars for values 0..255.
     */
    private static byte[] charsToBytes(char[] buf) {
        byte[] bArray = new byte[buf.length];
        for (int i = 0; i < buf.length; i++) {
            bArray[i] = (byte) buf[i];
        }
        return bArray;
    }

    /**
     * Maps signed bytes to 0..255, e.g. -1 becomes 255, so the nibble arithmetic in decode sees
     * unsigned values.
     */
    private static char[] bytesToChars(byte[] buf) {
        char[] cArray = new char[buf.length];
        for (int i = 0; i < buf.length; i++) {
            int sum;
            if (buf[i] < 0) {
                sum = buf[i] + 0x100;
            } else {
                sum = buf[i];
            }
            cArray[i] = (char) sum;
        }
        return cArray;
    }

    public static String decode(String aBuf) throws IOException {
        //unencode data & decode
        byte[] inBytes = new byte[aBuf.length()];
        // This deprecated overload copies the low 8 bits of each char, so the input should hold
        // one byte per char.
        aBuf.getBytes(0, aBuf.length(), inBytes, 0);
        ByteArrayInputStream inStream = new ByteArrayInputStream(inBytes);
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        cipher.decode(inStream, outStream);
        char[] outArray = bytesToChars(outStream.toByteArray());
        if (outArray.length > 0) {
            char out[] = new char[outArray.length - 1];
            // the last byte is the xor key for the rest
            int key = outArray[out.length];
            if (key < 0) {
                key = 0x100 + key;
            }
            for (int i = 0; i < out.length; i++) {
                // substitute both nibbles, then xor with the key
                int currKey = (nibbleTable[(outArray[i] % 16)] + (nibbleTable[(outArray[i] / 16)] << 4)) ^ key;
                out[i] = (char) (currKey & 0xff);
            }
            return new String(charsToBytes(out), "utf-8");
        }
        // Empty cipher output has no key byte, so it yields an empty string.
        return "";
    }
}
