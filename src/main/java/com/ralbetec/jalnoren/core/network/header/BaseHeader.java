/*
 * Implements IDynamicParam by rewriting a request. It builds a sorted map from the shared device
 * fields, the product ID, a timestamp and the subclass's edits, then signs the map and sets each
 * entry as a header. It replaces the body with an encrypted form, gzipped when the request asks
 * for it.
 */
package com.ralbetec.jalnoren.core.network.header;

import com.ralbetec.jalnoren.core.encrypt.EncryptTypeEnum;
import com.ralbetec.jalnoren.core.network.Header;
import com.ralbetec.jalnoren.core.network.IDynamicParam;
import com.ralbetec.jalnoren.core.util.Helper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * <p>描述：加签请求头。请求头 = 设备信息 + ProductID + Timestamp + 子类参数 + Sign；
 * Sign = MD5(按 key 排序的 "key=value" 以 "&" 相连 + SecretKey)，小写十六进制。
 * 请求体：选了 XXTEA 时加密，声明 Content-Encoding: gzip 时压缩。</p>
 */
public abstract class BaseHeader implements IDynamicParam {

    /**
     * 子类添加或修改请求头参数
     */
    public abstract void appendOrEditParam(Map<String, String> param);

    /**
     * Returns the request to send in place of the given one, without its "dynamic-header".
     */
    @Override
    public Request getHeaderStr(Request request) throws IOException {
        // The TreeMap keeps keys in case-sensitive natural order, which is the order sign() joins
        // them in.
        Map<String, String> params = new TreeMap<>(Header.generateHeaderMap());
        params.put("ProductID", getProductID());
        params.put("Timestamp", String.valueOf(System.currentTimeMillis()));
        appendOrEditParam(params);
        // Drops any Sign a subclass set, so the signature never covers itself.
        params.remove("Sign");
        // Example: params {A=1, B=2} with secret key S are hashed as "A=1&B=2S".
        params.put("Sign", sign(params));

        // header() replaces any existing value with the same name instead of adding a second one.
        Request.Builder builder = request.newBuilder().removeHeader(HEAD_KEY);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        RequestBody body = request.body();
        if (body != null) {
            boolean encrypt = Helper.get().getEncrypt() == EncryptTypeEnum.XXTEA;
            // The body is read from the original request, so encryption and gzip always start from
            // the plain text.
            byte[] bytes = Header.getRequestBodyStr(request, getXXteaKey(), encrypt).getBytes(StandardCharsets.UTF_8);
            if ("gzip".equalsIgnoreCase(request.header("Content-Encoding"))) {
                bytes = gzip(bytes);
            }
            String type = params.get("Content-Type");
            // A Content-Type in the parameter map takes priority over the body's own type.
            MediaType mediaType = type != null ? MediaType.parse(type) : body.contentType();
            builder.method(request.method(), RequestBody.create(mediaType, bytes));
        }
        return builder.build();
    }

    private String sign(Map<String, String> sorted) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        text.append(getSecretKey());
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zero bytes, so %032x pads the result back to the full 32
            // hex digits of a 16-byte digest.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] gzip(byte[] bytes) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the stream writes the gzip trailer; reading the bytes out before the try block
        // ends would give an incomplete stream.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(bytes);
        }
        return out.toByteArray();
    }
}
