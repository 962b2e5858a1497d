package com.example.navtive_system_api_plugin;

public final class R {
    private R() {
    }
}
