// Stand-in for the Flutter engine's BinaryMessenger (v1 embedding), because the engine is not
// served. No Dart VM and no byte encoding: it carries method calls between two sides.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sends a call to the other side; its handler answers through reply, or notImplemented when none. */
    void send(String channel, MethodCall call, MethodChannel.Result reply);

    /** Sets the handler that answers calls arriving from the other side on channel (null removes it). */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
