/*
 * Checks the token, user tag and login reports once device init has succeeded, and how they behave
 * around failures and empty replies. The first test follows the values into later requests: the
 * tag is merged into getDeviceInitInfo, and the token, its type and the tag come back as headers
 * on LoginAction. The second shows a tag given while init had failed still being sent, and a
 * repeated token of the same type and value sent only once. The third installs an RxJava error
 * handler to show that success replies without data raise nothing.
 */
package com.ralbetec.jalnoren.android.sharjah.presenter;

import android.app.Activity;

import com.ralbetec.jalnoren.android.sharjah.SharjahSDK;
import com.ralbetec.jalnoren.android.sharjah.SharjahTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.LocalBackend;
import io.reactivex.plugins.RxJavaPlugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ReportersTest extends SharjahTestBase {

    @Test
    public void tokenTagAndLoginReachTheServer() throws Exception {
        init(config());
        Robolectric.buildActivity(Activity.class).setup();
        await("device init", () -> !SharjahSDK.getInstance().getDeviceInitInfo().isEmpty());

        SharjahSDK.getInstance().submitToken("tok-1", 2);
        await("token", () -> !api.calls("Token").isEmpty());
        assertTrue(api.calls("Token").get(0).body.contains("\"TokenType\":2"));

        // The birthday is in milliseconds and appears unchanged in the UpdateTag body.
        SharjahSDK.getInstance().updateUserTag(1600000000000L, "boy", "music");
        // The test waits on the init info rather than the call list, because the reply's tag is
        // merged into it.
        await("tag", () -> SharjahSDK.getInstance().getDeviceInitInfo().contains("\"userTag\":\"music\""));
        assertTrue(api.calls("UpdateTag").get(0).body.contains("\"Birthday\":1600000000000"));

        SharjahSDK.getInstance().loginAction();
        await("login", () -> !api.calls("LoginAction").isEmpty());
        LocalBackend.Request login = api.calls("LoginAction").get(0).request;
        // LoginAction carries the earlier token, its type as the string 2, and the tag as headers.
        assertEquals("tok-1", login.header("Token"));
        assertEquals("2", login.header("TokenType"));
        assertEquals("music", login.header("userTag"));
    }

    @Test
    public void aTagGivenBeforeInitAndANewTokenOfTheSameTypeAreSent() throws Exception {
        api.failing = true;
        init(config());
        Robolectric.buildActivity(Activity.class).setup();
        await("device init", () -> !api.calls("DeviceInit").isEmpty());
        // Init has failed by this point; the tag below is given with no init data stored.
        api.failing = false;
        SharjahSDK.getInstance().updateUserTag(1600000000000L, "boy", "music");
        await("tag", () -> !api.calls("UpdateTag").isEmpty());

        SharjahSDK.getInstance().submitToken("tok-1", 2);
        // tok-2 differs from tok-1 and is sent; the repeated tok-2 is not, leaving two Token calls
        // in total.
        SharjahSDK.getInstance().submitToken("tok-2", 2);
        SharjahSDK.getInstance().submitToken("tok-2", 2);
        await("tokens", () -> api.calls("Token").size() == 2);
        // The pause leaves room for a late third call, which the assert below would catch.
        Thread.sleep(300);
        assertEquals(2, api.calls("Token").size());
    }

    @Test
    public void aSuccessWithoutDataIsTakenQuietly() throws Exception {
        init(config());
        Robolectric.buildActivity(Activity.class).setup();
        await("device init", () -> !SharjahSDK.getInstance().getDeviceInitInfo().isEmpty());
        List<Throwable> escaped = new CopyOnWriteArrayList<>();
        // Errors that RxJava cannot deliver to a subscriber go to this list, so the test sees them
        // instead of losing them.
        RxJavaPlugins.setErrorHandler(escaped::add);
        api.answers.put("UpdateTag", "{\"resultCode\":\"0\"}");
        api.answers.put("LoginAction", "{\"resultCode\":\"0\"}");

        SharjahSDK.getInstance().updateUserTag(1600000000000L, "boy", "music");
        SharjahSDK.getInstance().loginAction();
        await("tag and login", () -> !api.calls("UpdateTag").isEmpty() && !api.calls("LoginAction").isEmpty());
        Thread.sleep(300);
        // An empty list means neither empty success reply produced an error.
        assertEquals(List.of(), escaped);
    }
}
