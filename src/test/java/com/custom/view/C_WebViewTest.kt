package com.custom.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class C_WebViewTest {
    @Test
    fun drawOnCanvasLoadsGoogle() {
        val view = C_WebView(RuntimeEnvironment.getApplication())
        view.drawOnCanvas(Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)))
        val webView = C_WebView::class.java.getDeclaredField("webView").apply { isAccessible = true }.get(view)
        assertEquals("https://google.com/", shadowOf(webView as WebView).lastLoadedUrl)
    }
}
