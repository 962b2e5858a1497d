// Stand-in for ARouter's launcher, because the served arouter-api finds its routes by scanning the
// installed APK's dex files, and init fails under Robolectric. This one finds them at init from
// @Route on the project's own compiled classes (the class folder that holds this class). Only
// provider routes are used here: each provider is created once, given init(Context), and reused.
package com.alibaba.android.arouter.launcher;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.template.IProvider;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ARouter {

    private static final String TAG = "ARouter";
    private static final byte[] ROUTE = ("L" + Route.class.getName().replace('.', '/') + ";")
            .getBytes(StandardCharsets.UTF_8);
    private static final ARouter INSTANCE = new ARouter();

    private static volatile Context context;
    private static boolean log;
    private static final Map<String, Class<?>> routes = new HashMap<>();
    private static final Map<Class<?>, IProvider> providers = new HashMap<>();

    private ARouter() {
    }

    /**
     * Finds the routes on the first call; later calls change nothing.
     */
    public static synchronized void init(Application application) {
        if (context != null) {
            return;
        }
        try {
            findRoutes();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("router: cannot read the app's classes", e);
        }
        context = application;
        if (log) {
            Log.i(TAG, "routes " + routes.keySet());
        }
    }

    public static void openLog() {
        log = true;
    }

    /**
     * The real one's debug mode concerns how it loads its route tables; nothing changes here.
     */
    public static void openDebug() {
    }

    public static ARouter getInstance() {
        if (context == null) {
            // This stub throws IllegalStateException here, unlike ARouter, which throws its own
            // InitException when init has not run.
            throw new IllegalStateException("router: init(Application) must run first");
        }
        return INSTANCE;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    public Object navigation(Postcard postcard) {
        Class<?> target;
        synchronized (ARouter.class) {
            target = routes.get(postcard.getPath());
        }
        // Only provider routes resolve in this stub: an activity or fragment route, which ARouter
        // would start or create, gives null here with a warning.
        if (target == null || !IProvider.class.isAssignableFrom(target)) {
            Log.w(TAG, "no provider at " + postcard.getPath());
            return null;
        }
        synchronized (providers) {
            IProvider provider = providers.get(target);
            if (provider == null) {
                try {
                    provider = (IProvider) target.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("router: cannot create " + target.getName(), e);
                }
                provider.init(context);
                providers.put(target, provider);
            }
            return provider;
        }
    }

    private static void findRoutes() throws IOException, ClassNotFoundException {
        String self = ARouter.class.getName().replace('.', '/') + ".class";
        ClassLoader loader = ARouter.class.getClassLoader();
        String path;
        try {
            path = new File(loader.getResource(self).toURI()).getPath();
        } catch (URISyntaxException | IllegalArgumentException e) {
            throw new IOException("the app's classes are not in a folder", e);
        }
        File root = new File(path.substring(0, path.length() - self.length()));
        List<String> names = new ArrayList<>();
        scan(root, root.getPath().length() + 1, names);
        for (String name : names) {
            Class<?> type = Class.forName(name, false, loader);
            Route route = type.getAnnotation(Route.class);
            if (route != null) {
                routes.put(route.path(), type);
            }
        }
    }

    private static void scan(File dir, int rootLength, List<String> names) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file, rootLength, names);
            } else if (file.getName().endsWith(".class")) {
                addIfRouted(file.getPath().substring(rootLength), Files.readAllBytes(file.toPath()), names);
            }
        }
    }

    /**
     * A class that carries @Route names the annotation in its constant pool.
     */
    private static void addIfRouted(String file, byte[] bytes, List<String> names) {
        outer:
        for (int i = 0; i <= bytes.length - ROUTE.length; i++) {
            for (int j = 0; j < ROUTE.length; j++) {
                if (bytes[i + j] != ROUTE[j]) {
                    continue outer;
                }
            }
            names.add(file.substring(0, file.length() - ".class".length()).replace(File.separatorChar, '.'));
            return;
        }
    }
}
