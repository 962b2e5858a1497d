package com.jalnoren.aiolos;

import android.app.Application;

import com.jalnoren.aiolos.interfaces.IOnExitListener;
import com.jalnoren.aiolos.model.EventRecord;
import com.jalnoren.aiolos.store.AccountStore;
import com.jalnoren.aiolos.store.AnalyticsReporter;
import com.jalnoren.aiolos.store.AreaStore;
import com.jalnoren.aiolos.store.CollectStore;
import com.jalnoren.aiolos.store.CustomDataStore;
import com.jalnoren.aiolos.store.DeviceInfoBuilder;
import com.jalnoren.aiolos.store.EventStore;
import com.jalnoren.aiolos.store.FlowAccountStore;
import com.jalnoren.aiolos.store.PageStore;
import com.jalnoren.aiolos.store.ParentAccountStore;
import com.jalnoren.aiolos.store.ReportInfoBuilder;
import com.jalnoren.aiolos.sync.ServerTimeSync;
import com.jalnoren.aiolos.system.SpUtils;
import com.jalnoren.aiolos.system.TimeUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's entry: started once by the application, told of every activity's lifecycle, and
 * closed on exit.
 */
public class Aiolos {

    private static final Aiolos instance = new Aiolos();

    /** Activities started and not yet stopped; none means the app is in the background. */
    private int startedActivities;

    private Aiolos() {
    }

    public static Aiolos getInstance() {
        return instance;
    }

    public void setDebug(boolean debug) {
        DebugConfig.getInstance().setDebug(debug);
    }

    public void startup(Application application, String key, String channel) {
        Config.appKey = key;
        Config.timeOffset = SpUtils.getLong(application, SpUtils.offsetTimeKey, Long.MAX_VALUE);
        EventStore.getInstance().init(application);
        ParentAccountStore.getInstance().init(application);
        FlowAccountStore.getInstance().init(application);
        CustomDataStore.getInstance().init(application);
        PageStore.getInstance().init(application);
        CollectStore.getInstance().init(application);
        CrashManager.get().init(application);
        AccountStore.getInstance().init(application, ServerTimeSync.getServerUrl(), key);
        AreaStore.getInstance().init(application, ServerTimeSync.getServerUrl(), key);
        ReportInfoBuilder.getInstance().init(application, key, channel);
        DeviceInfoBuilder.getInstance().init(application);
        AnalyticsReporter.getInstance().init(application, Config.appToken, key);
        AnalyticsReporter.getInstance().setContext(application);
    }

    public void onStart() {
        if (startedActivities++ == 0) {
            AnalyticsReporter.getInstance().onForeground();
        }
    }

    /**
     * Sessions follow started activities; a resume changes nothing.
     */
    public void onResume() {
    }

    /**
     * Sessions follow started activities; a pause changes nothing.
     */
    public void onPause() {
    }

    public void onStop() {
        if (startedActivities > 0 && --startedActivities == 0) {
            AnalyticsReporter.getInstance().onBackground();
        }
    }

    /**
     * Closes the session and waits, at most 3 s, until its upload is done, so that the app may end
     * its process when this returns.
     */
    public void onExit() {
        final CountDownLatch done = new CountDownLatch(1);
        AnalyticsReporter.getInstance().onExit(new IOnExitListener() {
            @Override
            public void onExit() {
                done.countDown();
            }
        });
        try {
            done.await(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Stores an event of the current session for the next upload.
     */
    public void recordEvent(String eventId) {
        EventRecord record = new EventRecord();
        record.setEventId(eventId);
        record.setSessionId(Config.sessionId);
        record.setStartTime(TimeUtils.currentTimeSeconds() + "");
        record.setDuration("0");
        record.setType("1");
        record.setExtra(Config.eventExtra);
        EventStore.getInstance().addEvent(record);
    }
}
