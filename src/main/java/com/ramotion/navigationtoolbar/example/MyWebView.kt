package com.ramotion.navigationtoolbar.example

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/** The web screen's WebView, with JavaScript and DOM storage on for the report pages. */
class MyWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {
    init {
        // The annotation silences lint's warning about enabling JavaScript.
        @SuppressLint("SetJavaScriptEnabled")
        settings.javaScriptEnabled = true
        // Pages that use localStorage need DOM storage.
        settings.domStorageEnabled = true
    }
}
