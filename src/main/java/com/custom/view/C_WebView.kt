package com.custom.view

import android.content.Context
import android.graphics.Canvas
import android.webkit.WebView

class C_WebView (private val context: Context) {
    private val webView = WebView(context)

    fun drawOnCanvas(canvas: Canvas) {
        // Load a page into the WebView
        webView.loadUrl("https://google.com/")

        // Draw the WebView onto the canvas
        webView.draw(canvas)
    }
}
