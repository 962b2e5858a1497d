// Stand-in for the Flutter engine's PluginRegistry (v1 embedding), because the engine is not served.
package io.flutter.plugin.common;

public interface PluginRegistry {
    /** A registrar for the plugin under pluginKey; a key already in use is refused. */
    Registrar registrarFor(String pluginKey);

    boolean hasPlugin(String pluginKey);

    interface Registrar {
        BinaryMessenger messenger();
    }
}
