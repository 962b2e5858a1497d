/*
 * Tests the request-header machinery. Header.getDynamicParam chooses an IDynamicParam from the
 * class named in a request header, and SharjahHeader.getHeaderStr signs and rewrites a request.
 * request builds a POST with the JSON body {"a":1} to a loopback URL. It can add the HEAD_KEY
 * header naming a class and a gzip Content-Encoding header.
 */
package com.ralbetec.jalnoren.core.network.header;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.ralbetec.jalnoren.android.sharjah.context.ProjectConfig;
import com.ralbetec.jalnoren.android.sharjah.network.head.SharjahHeader;
import com.ralbetec.jalnoren.core.encrypt.EncryptTypeEnum;
import com.ralbetec.jalnoren.core.network.Header;
import com.ralbetec.jalnoren.core.network.IDynamicParam;
import com.ralbetec.jalnoren.core.util.Helper;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseHeaderTest {

    private static Request request(String dynamicHeader, boolean gzip) {
        Request.Builder builder = new Request.Builder().url("http://127.0.0.1/ActionData/Event")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"a\":1}"));
        if (dynamicHeader != null) {
            builder.header(IDynamicParam.HEAD_KEY, dynamicHeader);
        }
        if (gzip) {
            builder.header("Content-Encoding", "gzip");
        }
        return builder.build();
    }

    @Test
    public void dynamicParamIsTheNamedClassMadeOnce() {
        IDynamicParam param = Header.getDynamicParam(request(SharjahHeader.class.getName(), false));
        // Asking twice for the same class name gives the very same instance, so one object is made
        // per class.
        assertSame(param, Header.getDynamicParam(request(SharjahHeader.class.getName(), false)));
        assertEquals(SharjahHeader.class, param.getClass());
        // No header, a class that is not an IDynamicParam, or an unknown class name each give null
        // rather than an exception.
        assertNull(Header.getDynamicParam(request(null, false)));
        assertNull(Header.getDynamicParam(request("java.lang.String", false)));
        assertNull(Header.getDynamicParam(request("no.such.Header", false)));
    }

    @Test
    public void signIsMd5OfSortedParamsAndSecret() throws Exception {
        Helper.init(RuntimeEnvironment.getApplication());
        // The gzip header is set so the test can show that Content-Encoding is left out of the
        // signature.
        Request signed = new SharjahHeader().getHeaderStr(request(SharjahHeader.class.getName(), true));

        // The class-naming header is removed from the request it returns.
        assertNull(signed.header(IDynamicParam.HEAD_KEY));
        // A TreeMap orders the header names by case-sensitive String order, e.g. "OS" before
        // "ProjectID", which is the order the sign is expected to use.
        Map<String, String> params = new TreeMap<>();
        for (int i = 0; i < signed.headers().size(); i++) {
            params.put(signed.headers().name(i), signed.headers().value(i));
        }
        params.remove("Content-Encoding");
        String sign = params.remove("Sign");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Joins the remaining headers as name=value pairs with "&", e.g.
            // "OS=Android&ProjectID=1001"; the secret key is appended before hashing.
            text.append(text.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest((text + ProjectConfig.getSecretKey()).getBytes(StandardCharsets.UTF_8));
        // BigInteger(1, md5) reads the digest as positive, and %032x keeps leading zeros, so a
        // digest starting with zero bits still gives 32 characters.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), sign);
    }

    @Test
    public void bodyStaysPlainWithoutEncryptionOrGzip() throws Exception {
        Helper.init(RuntimeEnvironment.getApplication());
        // NONE turns encryption off; its own name serves as the key.
        Helper.get().withEncrypt(EncryptTypeEnum.NONE.key(EncryptTypeEnum.NONE.name()));
        Request out = new SharjahHeader().getHeaderStr(request(SharjahHeader.class.getName(), false));

        assertEquals("NONE", out.header("EncryptType"));
        // The content type is octet-stream even when the body is neither encrypted nor zipped.
        assertEquals("application/octet-stream", out.body().contentType().toString());
        Buffer body = new Buffer();
        out.body().writeTo(body);
        // With no encryption and no gzip, the body reaches the server exactly as built.
        assertEquals("{\"a\":1}", body.readUtf8());
    }
}
