/*
 * Tests AreaStore's lookup against a local backend that answers the area endpoint. A successful
 * answer's data array is read by position into country, province, city and carrier. Each kind of
 * failure is logged with its own code and leaves a default country. Having no network sends no
 * request and leaves the area unset.
 */
package com.jalnoren.aiolos.store;

import static com.jalnoren.aiolos.AiolosTest.await;
import static com.jalnoren.aiolos.AiolosTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.jalnoren.aiolos.AiolosTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.LocalBackend;
import backend.LocalBackend.Reply;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AreaStoreTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AreaStore area = AreaStore.getInstance();
    @Rule
    public final AiolosTest.Backend backend = new AiolosTest.Backend();

    private void answer(String body) {
        // Replaces the area endpoint's handler with a fixed HTTP 200 answer carrying the given
        // body.
        backend.get().handle(LocalBackend.AREA, r -> new Reply(200, body));
    }

    @Test
    public void fieldsAreTakenByPosition() throws Exception {
        answer("{\"status\":\"1\",\"data\":[\"A\",\"B\",\"C\",\"D\"]}");
        area.init(app, "", "");
        // The carrier is stored last.
        await(() -> "D".equals(area.getCarrier()));
        assertEquals("A", area.getCountry());
        assertEquals("B", area.getProvince());
        assertEquals("C", area.getCity());

        // Three fields: the carrier is the last one; an empty field keeps what was stored.
        answer("{\"status\":\"1\",\"data\":[\"E\",\"\",\"F\"]}");
        area.init(app, "", "");
        // city reads index 2 and carrier reads the last element, so with three fields both become
        // F.
        await(() -> "F".equals(area.getCarrier()));
        assertEquals("E", area.getCountry());
        assertEquals("B", area.getProvince());
        assertEquals("F", area.getCity());
    }

    @Test
    public void failedLookupsKeepTheDefault() throws Exception {
        // A status of 0 logs 1004, and a data array of only two fields logs 1003.
        String[] bodies = {"{\"status\":\"0\"}", "{\"status\":\"1\",\"data\":[\"A\",\"B\"]}"};
        String[] codes = {"1004", "1003"};
        for (int i = 0; i < bodies.length; i++) {
            String code = codes[i];
            answer(bodies[i]);
            area.init(app, "", "");
            await(() -> logged("area failed " + code));
        }
        // HTTP 502 logs 1002; a refused connection logs 1001.
        backend.get().handle(LocalBackend.AREA, r -> new Reply(502, ""));
        area.init(app, "", "");
        await(() -> logged("area failed 1002"));
        AiolosTest.refuseConnections();
        area.init(app, "", "");
        await(() -> logged("area failed 1001"));
        // After these failures the country holds the default value and hasArea is true, unlike the
        // offline case below.
        assertEquals("area_default_value", area.getCountry());
        assertTrue(area.hasArea());
    }

    @Test
    public void offlineLeavesTheAreaUnset() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        area.init(app, "", "");
        // Offline, init sends no request, so the country keeps its unset text and hasArea is
        // false.
        assertEquals("未设置", area.getCountry());
        assertFalse(area.hasArea());
        assertTrue(backend.get().received(LocalBackend.AREA).isEmpty());
    }
}
