// Stand-in for the Flutter engine's FlutterView (v1 embedding), because the engine is not served.
// A plain View with no Dart VM: as a BinaryMessenger it is the Java end of the channels, and
// getDartMessenger() is the end for whoever plays the Dart side (the start example, tests).
// Values arrive as the standard codec would deliver them.
package io.flutter.view;

import android.content.Context;
import android.view.View;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlutterView extends View implements BinaryMessenger {
    private final Map<String, MethodCallHandler> javaHandlers = new HashMap<>();
    private final Map<String, MethodCallHandler> dartHandlers = new HashMap<>();
    private final BinaryMessenger dart = new BinaryMessenger() {
        @Override
        public void send(String channel, MethodCall call, Result reply) {
            deliver(javaHandlers.get(channel), call, reply);
        }

        @Override
        public void setMessageHandler(String channel, MethodCallHandler handler) {
            dartHandlers.put(channel, handler);
        }
    };

    public FlutterView(Context context) {
        super(context);
    }

    public BinaryMessenger getDartMessenger() {
        return dart;
    }

    @Override
    public void send(String channel, MethodCall call, Result reply) {
        deliver(dartHandlers.get(channel), call, reply);
    }

    @Override
    public void setMessageHandler(String channel, MethodCallHandler handler) {
        javaHandlers.put(channel, handler);
    }

    private static void deliver(MethodCallHandler handler, MethodCall call, final Result reply) {
        if (handler == null) {
            reply.notImplemented();
            return;
        }
        handler.onMethodCall(new MethodCall(call.method, decoded(call.arguments)), new Result() {
            @Override
            public void success(Object result) {
                reply.success(decoded(result));
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply.error(errorCode, errorMessage, decoded(errorDetails));
            }

            @Override
            public void notImplemented() {
                reply.notImplemented();
            }
        });
    }

    /** Whole numbers as Integer when they fit 32 bits, else Long; Float as Double; lists and maps rebuilt. */
    private static Object decoded(Object value) {
        if (value instanceof Byte || value instanceof Short
                || value instanceof Long && (Long) value == ((Long) value).intValue()) {
            return ((Number) value).intValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(decoded(item));
            }
            return list;
        }
        if (value instanceof Map) {
            Map<Object, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(decoded(entry.getKey()), decoded(entry.getValue()));
            }
            return map;
        }
        return value;
    }
}
