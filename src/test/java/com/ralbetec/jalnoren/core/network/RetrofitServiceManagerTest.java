/*
 * Sends real requests through RetrofitServiceManager to a LocalServer and checks what arrives on
 * the wire. setUp starts the server and initialises Helper with XXTEA and the key from
 * ProjectConfig. It then points the shared manager at the server URL and creates EventService on a
 * client built from the global one; tearDown closes the server. post waits for the first response,
 * closes it and polls up to 5 seconds for the request the server recorded, getting null if none
 * came.
 */
package com.ralbetec.jalnoren.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ralbetec.jalnoren.android.sharjah.context.ProjectConfig;
import com.ralbetec.jalnoren.android.sharjah.network.head.SharjahHeader;
import com.ralbetec.jalnoren.core.encrypt.EncryptTypeEnum;
import com.ralbetec.jalnoren.core.util.EncryptHelper;
import com.ralbetec.jalnoren.core.util.Helper;

import io.reactivex.Observable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RetrofitServiceManagerTest {

    /** Declared as the Sharjah APIs are: the dynamic header names the class that signs the request. */
    interface EventService {
        @POST("ActionData/Event")
        @Headers({SharjahHeader.SHARJAH_HEADER, SharjahHeader.SHARJAH_HEADER_ENCODING})
        Observable<ResponseBody> post(@Body RequestBody body);
    }

    private LocalServer server;
    private EventService service;

    @Before
    public void setUp() throws IOException {
        server = new LocalServer();
        Helper.init(RuntimeEnvironment.getApplication());
        // Test one decrypts the body with this same type and key.
        Helper.get().withEncrypt(EncryptTypeEnum.XXTEA.key(ProjectConfig.getXxteaKey()));
        // As the Sharjah APIs do: a client derived from the global one.
        RetrofitServiceManager manager = RetrofitServiceManager.getInstance().setBaseUrl(server.url());
        service = manager.create(EventService.class, manager.getGlobalHttpClient().newBuilder().build());
    }

    @After
    public void tearDown() throws IOException {
        server.close();
    }

    private LocalServer.Received post(String json) throws InterruptedException {
        // Closing the body releases the connection; blockingFirst returns only after the answer,
        // and by then the server has already queued the request.
        service.post(RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), json)).blockingFirst().close();
        return server.received.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void requestReachesServerSignedWithEncryptedGzippedBody() throws Exception {
        // A non-ASCII value checks that the text survives encoding, encryption and compression
        // unchanged.
        LocalServer.Received r = post("{\"event\":\"播放\"}");

        assertEquals("1001", r.headers.get("ProjectID"));
        assertEquals("1.5.6", r.headers.get("SdkVer"));
        assertEquals("2001", r.headers.get("ProductID"));
        assertEquals("XXTEA", r.headers.get("EncryptType"));
        assertEquals("Android", r.headers.get("OS"));
        assertEquals("application/octet-stream", r.headers.get("Content-Type"));
        // The Sign header must be 32 lowercase hex characters, the MD5 form that BaseHeaderTest
        // recomputes.
        assertTrue(r.headers.get("Sign").matches("[0-9a-f]{32}"));
        // The header that names the signing class must not reach the server.
        assertNull(r.headers.get("dynamic-header"));
        // Gzip is the outer layer: the body is unzipped first and the result decrypted as text, so
        // encryption runs before compression.
        String sent = new String(readAll(new GZIPInputStream(new ByteArrayInputStream(r.body))), StandardCharsets.UTF_8);
        assertEquals("{\"event\":\"播放\"}", EncryptHelper.decryptWith(EncryptTypeEnum.XXTEA, ProjectConfig.getXxteaKey(), sent));
    }

    @Test
    public void cacheSignFromAnswerIsSentBackWithTheSameRequestOnly() throws Exception {
        // From now on every answer carries a cache sign header.
        server.responseHeaders = "Client_Cache_Sign: s-1\r\n";
        // The first request has no earlier answer to take a sign from.
        assertFalse(post("{\"page\":1}").headers.containsKey("Client_Cache_Sign"));
        // Repeating the same body sends back the sign from the earlier answer to it.
        assertEquals("s-1", post("{\"page\":1}").headers.get("Client_Cache_Sign"));
        // A different body gets no sign, so signs stay tied to the request content they came with.
        assertFalse(post("{\"page\":2}").headers.containsKey("Client_Cache_Sign"));
    }

    /**
     * Copies the unzipped stream in 4096-byte chunks until read returns -1.
     */
    private static byte[] readAll(GZIPInputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
