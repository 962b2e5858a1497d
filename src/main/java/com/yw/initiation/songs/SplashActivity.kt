/*
 * Shows the splash layout and then hands off to MainActivity. If this activity is not the task
 * root, the app was already running beneath it, so it goes straight to MainActivity; otherwise it
 * waits 1000 ms, then starts MainActivity and finishes.
 */
package com.yw.initiation.songs

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.Toast

import io.flutter.app.FlutterActivity

class SplashActivity : FlutterActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        beforeSetContentView()
        setContentView(R.layout.activity_splash)
    }

    private fun beforeSetContentView() {
        if (!isTaskRoot) {
            Toast.makeText(this, "不是第一次启动", Toast.LENGTH_SHORT).show()
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finish()
            return
        } else {
            // The delayed start runs even if the user leaves during that second.
            Handler().postDelayed({
                Toast.makeText(this, "第一次启动", Toast.LENGTH_SHORT).show()
                val intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
                finish()
            }, 1000)
        }

    }
}
