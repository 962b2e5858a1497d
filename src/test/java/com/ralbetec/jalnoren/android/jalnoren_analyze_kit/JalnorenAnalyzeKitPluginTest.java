/*
 * Drives the jalnoren_analyze_kit method channel through the Dart helper inside MainApplication;
 * the inherited backend and api fields record the requests that reach the Sharjah endpoints. The
 * first test covers device init, the keys stored by initAndroid and each event method. It then
 * ends MainActivity so the queued events upload, and checks how each Dart argument map was renamed
 * and converted. The second test checks that file sizes beyond the int range are accepted. The
 * base URL is set before Dart.start and again after initAndroid, because that call builds a new
 * config.
 */
package com.ralbetec.jalnoren.android.jalnoren_analyze_kit;

import static com.yw.initiation.songs.Dart.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralbetec.jalnoren.android.sharjah.SharjahSDK;
import com.ralbetec.jalnoren.android.sharjah.SharjahTestBase;
import com.ralbetec.jalnoren.android.sharjah.storage.PrefStore;
import com.yw.initiation.songs.Dart;
import com.yw.initiation.songs.MainApplication;

import java.util.HashMap;
import java.util.Map;

import org.junit.ClassRule;
import org.junit.Test;
import org.robolectric.annotation.Config;

import backend.SharjahEndpoints;

@Config(application = MainApplication.class)
public class JalnorenAnalyzeKitPluginTest extends SharjahTestBase {
    @ClassRule
    public static final Dart.Backend proxy = new Dart.Backend();
    /**
     * The channel name the Dart side uses for this plugin.
     */
    private static final String CHANNEL = "jalnoren_analyze_kit";

    /** The app starts Sharjah; Dart's calls reach it, and its events reach the stand-in when the app exits. */
    @Test
    public void methodsReachSharjahWithTheDartKeys() throws Exception {
        // The code's stats host is not reachable here: the setting points Sharjah at the stand-in.
        SharjahSDK.getInstance().getSharjahConfigBuild().setBaseHttpUrl(backend.baseUrl());
        Dart dart = Dart.start();
        await("device init", () -> !SharjahSDK.getInstance().getDeviceInitInfo().isEmpty());
        // Exactly one DeviceInit request was sent during start-up.
        assertEquals(1, api.calls("DeviceInit").size());
        assertEquals("Android 15", dart.call(CHANNEL, "getPlatformVersion", null));
        // initAndroid's new config lacks the setting, and its start-up upload makes the behaviour
        // reporter if there is none yet; one made now keeps the stand-in.
        SharjahSDK.getInstance().getBusinessAnalytics().getBehaviorReporter();
        Map<?, ?> device = (Map<?, ?>) dart.call(CHANNEL, "initAndroid", map("aioloKey", "ak", "umengKey", "uk", "channel", "A009"));
        // DeviceID is 16 characters long, and the map from initAndroid equals the one
        // getDeviceInitInfoMap returns.
        assertEquals(16, device.get("DeviceID").toString().length());
        assertEquals(device, dart.call(CHANNEL, "getDeviceInitInfoMap", null));
        // Each Dart key is stored under its own PrefStore key.
        assertEquals("ak", PrefStore.getInstance().getString("spf_key_appkey", ""));
        assertEquals("uk", PrefStore.getInstance().getString("spf_key_umeng_key", ""));
        assertEquals("A009", PrefStore.getInstance().getString("spf_key_channel", ""));
        // initAndroid builds a new config, so the setting is given again.
        SharjahSDK.getInstance().getSharjahConfigBuild().setBaseHttpUrl(backend.baseUrl());
        assertEquals("com.yw.initiation.songs", ((Map<?, ?>) dart.call(CHANNEL, "getLocalDeviceInfoMap", null)).get("PackageName"));

        dart.call(CHANNEL, "event", map("eventID", "song_play", "args", map("song", "7")));
        // Small numbers arrive as Integer; createDate is given as a long, as the codec would send
        // it.
        dart.call(CHANNEL, "eventVideoDuration", map("currentClassName", "Player", "mediaID", 11, "playTime", 12,
                "albumID", 13, "bitType", "hd", "cloudID", "c1", "playNet", 1, "categoryID", 14, "fileSize", 20480,
                "no", 3, "createDate", 1_700_000_000_000L, "oneOfThree", 1, "twoOfThree", 1, "isComplete", 0,
                "scrollCount", 4));
        dart.call(CHANNEL, "eventTopicClick", map("columnId", 21, "albumID", 22));
        dart.call(CHANNEL, "eventAudioTopicClick", map("albumID", 31));
        dart.call(CHANNEL, "eventSearch", map("name", "moon"));
        dart.call(CHANNEL, "eventAudioDuration", map("audioId", 41, "playTime", 42, "albumId", 43, "bitRate", "128k",
                "cloudID", "c2", "playNet", 2, "fileSize", 10240, "no", 5, "createDate", 1_700_000_001_000L,
                "oneOfThree", 1, "twoOfThree", 0, "isComplete", 1));
        // An unknown method name answers NOT_IMPLEMENTED.
        assertEquals(Dart.NOT_IMPLEMENTED, dart.call(CHANNEL, "eventUnknown", null));

        // The app exits: MainActivity is destroyed.
        dart.main.pause().stop().destroy();
        Map<String, JsonObject> events = new HashMap<>();
        // Each poll rereads every EventData body and keys events by eventCode, so repeats
        // overwrite. The wait ends at six distinct codes, one for each event call above.
        await("events", () -> {
            for (SharjahEndpoints.Call call : api.calls("EventData")) {
                for (JsonElement event : JsonParser.parseString(call.body).getAsJsonArray()) {
                    events.put(event.getAsJsonObject().get("eventCode").getAsString(), event.getAsJsonObject());
                }
            }
            return events.size() == 6;
        });
        assertEquals(map("song", "7"), args(events.get("song_play")));
        JsonObject video = events.get("视频播放");
        // Argument keys are renamed and every value is sent as text. fileSize is divided by 1024,
        // so 20480 becomes 20 and 10240 becomes 10.
        assertEquals(map("MediaID", "11", "AlbumID", "13", "BitType", "hd", "CloudID", "c1", "FileSize", "20",
                "No", "3", "CategoryID", "14", "PlayNet", "1"), args(video));
        // createDate passes through unchanged as a long.
        assertEquals(1_700_000_000_000L, video.get("createDate").getAsLong());
        // playTime gives ReadSecond 12 and scrollCount gives 4. With oneOfThree and twoOfThree set
        // and isComplete 0, the state is 2/3. For audio, oneOfThree and isComplete set give state
        // 1, and the missing scroll count reads 0.
        assertEquals("12 4 2/3", read(video));
        assertEquals(map("AlbumID", "22", "ColumnID", "21"), args(events.get("视频专辑点击")));
        assertEquals(map("AlbumID", "31"), args(events.get("音频专辑点击")));
        assertEquals(map("Name", "moon"), args(events.get("搜索")));
        JsonObject audio = events.get("音频播放");
        assertEquals(map("AudioID", "41", "AlbumID", "43", "BitRate", "128k", "CloudID", "c2", "FileSize", "10",
                "No", "5", "PlayNet", "2"), args(audio));
        assertEquals(1_700_000_001_000L, audio.get("createDate").getAsLong());
        assertEquals("42 0 1", read(audio));
    }

    /** A file over 2 GB: the codec sends its size as a Long. */
    @Test
    public void aFileOverTwoGigabytesIsReported() {
        SharjahSDK.getInstance().getSharjahConfigBuild().setBaseHttpUrl(backend.baseUrl());
        Dart dart = Dart.start();
        // A null answer means the call was handled: 3,000,000,000 exceeds the int range, so the
        // size arrives as a Long and must still be accepted.
        assertNull(dart.call(CHANNEL, "eventVideoDuration", map("currentClassName", "Player", "mediaID", 11, "playTime", 12,
                "albumID", 13, "bitType", "hd", "cloudID", "c1", "playNet", 1, "categoryID", 14, "fileSize", 3_000_000_000L,
                "no", 3, "createDate", 1_700_000_000_000L, "oneOfThree", 1, "twoOfThree", 1, "isComplete", 0,
                "scrollCount", 4)));
        assertNull(dart.call(CHANNEL, "eventAudioDuration", map("audioId", 41, "playTime", 42, "albumId", 43, "bitRate", "128k",
                "cloudID", "c2", "playNet", 2, "fileSize", 3_000_000_000L, "no", 5, "createDate", 1_700_000_001_000L,
                "oneOfThree", 1, "twoOfThree", 0, "isComplete", 1)));
    }

    private static Map<?, ?> args(JsonObject event) {
        // Gson reads the args object into a plain Map; it equals a map of strings because every
        // value is sent as text.
        return new Gson().fromJson(event.getAsJsonObject("eventArg").get("args"), Map.class);
    }

    /** Read seconds, scroll count and state. */
    private static String read(JsonObject event) {
        JsonObject read = event.getAsJsonObject("read");
        // ReadSecond and State are read as text and ScrollCount as an int, joined with single
        // spaces.
        return read.get("ReadSecond").getAsString() + " " + read.get("ScrollCount").getAsInt() + " " + read.get("State").getAsString();
    }
}
