package com.custom.view

import android.content.Context
import android.graphics.Canvas
import android.webkit.WebView

class C_WebView (private val context: Context) {
    private val webView = WebView(context)

    fun drawOnCanvas(canvas: Canvas) {
        // Load a page into the WebView once
        if (webView.url == null) webView.loadUrl("https://google.com/")

        // Lay out the WebView to the canvas and draw it onto the canvas
        webView.layout(0, 0, canvas.width, canvas.height)
        webView.draw(canvas)
    }
}
