/*
 * Encrypts and decrypts text with XXTEA. Encryption packs the UTF-8 bytes into little-endian
 * 32-bit words plus a length word, runs the block rounds with a 128-bit key built from the key
 * string, and Base64-encodes the result. Decryption reverses those steps and checks the stored
 * length. Only the XXTEA type changes the text; NONE passes it through.
 */
package com.ralbetec.jalnoren.core.util;

import android.util.Base64;

import com.ralbetec.jalnoren.core.encrypt.EncryptTypeEnum;

import java.nio.charset.StandardCharsets;

/**
 * 加解密工具。XXTEA：UTF-8 文本加密后 Base64 (NO_WRAP) 编码；数据末尾带原长度，key 取 UTF-8 前 16 字节（不足补 0）
 */
public class EncryptHelper {

    /**
     * Added to the running sum once per round; decode starts from rounds times this value and
     * relies on int overflow wrapping the same way.
     */
    private static final int DELTA = 0x9E3779B9;

    /**
     * NONE, or a null text, gives the text back as it is. Equal input gives equal output.
     */
    public static String encryptWith(EncryptTypeEnum type, String key, String text) {
        if (type != EncryptTypeEnum.XXTEA || text == null) {
            return text;
        }
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        if (data.length == 0) {
            return "";
        }
        int[] v = toInts(data, true);
        encode(v, keyInts(key));
        return Base64.encodeToString(toBytes(v, v.length * 4), Base64.NO_WRAP);
    }

    /**
     * Text that was not made by encryptWith with this key gives "".
     */
    public static String decryptWith(EncryptTypeEnum type, String key, String text) {
        if (type != EncryptTypeEnum.XXTEA || text == null || text.isEmpty()) {
            return text;
        }
        try {
            byte[] data = Base64.decode(text, Base64.NO_WRAP);
            // Needs at least one data word plus the length word, in whole words.
            if (data.length < 8 || data.length % 4 != 0) {
                return "";
            }
            int[] v = toInts(data, false);
            decode(v, keyInts(key));
            int length = v[v.length - 1];
            int max = (v.length - 1) * 4;
            // The length must fall within the last data word: with 3 words, max is 8, so lengths 5
            // to 8 are accepted.
            if (length <= max - 4 || length > max) {
                return "";
            }
            return new String(toBytes(v, length), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static int[] keyInts(String key) {
        byte[] k = new byte[16];
        byte[] bytes = (key == null ? "" : key).getBytes(StandardCharsets.UTF_8);
        // Keys longer than 16 bytes are cut; shorter ones stay zero-padded.
        System.arraycopy(bytes, 0, k, 0, Math.min(16, bytes.length));
        return toInts(k, false);
    }

    /**
     * Little-endian words; withLength adds a last word holding the byte count.
     */
    private static int[] toInts(byte[] data, boolean withLength) {
        int n = (data.length + 3) / 4;
        int[] v = new int[withLength ? n + 1 : n];
        for (int i = 0; i < data.length; i++) {
            // Example: bytes {1,2,3} give v[0]=0x030201, and with the length word v[1]=3.
            v[i >>> 2] |= (data[i] & 0xFF) << ((i & 3) << 3);
        }
        if (withLength) {
            v[n] = data.length;
        }
        return v;
    }

    private static byte[] toBytes(int[] v, int length) {
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            out[i] = (byte) (v[i >>> 2] >>> ((i & 3) << 3));
        }
        return out;
    }

    private static int mx(int sum, int y, int z, int p, int e, int[] k) {
        return (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
    }

    private static void encode(int[] v, int[] k) {
        int n = v.length - 1;
        int z = v[n], y, sum = 0, e, p;
        // Fewer words get more rounds: 2 words give 6 + 52/2 = 32.
        for (int rounds = 6 + 52 / (n + 1); rounds > 0; rounds--) {
            sum += DELTA;
            e = (sum >>> 2) & 3;
            for (p = 0; p < n; p++) {
                y = v[p + 1];
                z = v[p] += mx(sum, y, z, p, e, k);
            }
            y = v[0];
            // p equals n after the inner loop, so the last word is mixed with the first as its
            // right neighbour.
            z = v[n] += mx(sum, y, z, p, e, k);
        }
    }

    private static void decode(int[] v, int[] k) {
        int n = v.length - 1;
        int rounds = 6 + 52 / (n + 1);
        int z, y = v[0], sum = rounds * DELTA, e, p;
        for (; rounds > 0; rounds--) {
            e = (sum >>> 2) & 3;
            for (p = n; p > 0; p--) {
                z = v[p - 1];
                y = v[p] -= mx(sum, y, z, p, e, k);
            }
            z = v[n];
            y = v[0] -= mx(sum, y, z, p, e, k);
            sum -= DELTA;
        }
    }
}
