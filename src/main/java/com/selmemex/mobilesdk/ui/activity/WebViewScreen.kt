package com.selmemex.mobilesdk.ui.activity

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity

/** Shows a privacy policy: the page at the "privacy_url" extra. */
class WebViewScreen : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val web = WebView(this)
        setContentView(web)
        intent.getStringExtra("privacy_url")?.let { web.loadUrl(it) }
    }
}
