// Stand-in for Walle's channel reader, because Walle is not served. Reads the channel as Walle
// writes it: a JSON value {"channel": ...} under ID 0x71777777 in the APK Signing Block of the
// installed package file, found just before the zip central directory.
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class WalleChannelReader {
    private static final int CHANNEL_ID = 0x71777777;
    private static final int END_OF_CENTRAL_DIRECTORY = 0x06054b50;
    private static final String BLOCK_MAGIC = "APK Sig Block 42";

    public static String getChannel(Context context, String defaultChannel) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            String channel = new JSONObject(readChannelInfo(apk)).optString("channel");
            return channel.isEmpty() ? defaultChannel : channel;
        } catch (Exception e) {
            return defaultChannel;
        }
    }

    private static String readChannelInfo(RandomAccessFile apk) throws Exception {
        long centralDirectory = read(apk, endOfCentralDirectory(apk) + 16, 4).getInt() & 0xffffffffL;
        ByteBuffer footer = read(apk, centralDirectory - 24, 24);
        long blockSize = footer.getLong();
        byte[] magic = new byte[16];
        footer.get(magic);
        if (!BLOCK_MAGIC.equals(new String(magic, StandardCharsets.US_ASCII))) {
            throw new IllegalStateException("no APK Signing Block");
        }
        ByteBuffer pairs = read(apk, centralDirectory - blockSize, (int) blockSize - 24);
        while (pairs.remaining() >= 12) {
            int length = (int) pairs.getLong();
            int id = pairs.getInt();
            byte[] value = new byte[length - 4];
            pairs.get(value);
            if (id == CHANNEL_ID) {
                return new String(value, StandardCharsets.UTF_8);
            }
        }
        throw new IllegalStateException("no channel in the APK Signing Block");
    }

    /** Offset of the end-of-central-directory record, searched back over a comment of up to 65535 bytes. */
    private static long endOfCentralDirectory(RandomAccessFile apk) throws Exception {
        for (long offset = apk.length() - 22; offset >= Math.max(0, apk.length() - 22 - 0xffff); offset--) {
            if (read(apk, offset, 4).getInt() == END_OF_CENTRAL_DIRECTORY) {
                return offset;
            }
        }
        throw new IllegalStateException("not a zip file");
    }

    private static ByteBuffer read(RandomAccessFile apk, long offset, int length) throws Exception {
        byte[] bytes = new byte[length];
        apk.seek(offset);
        apk.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
