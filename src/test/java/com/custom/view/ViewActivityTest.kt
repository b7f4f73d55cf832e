package com.custom.view

import android.content.Intent
import android.os.Build
import android.view.ViewGroup
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboWebSettings
import stubs.WEBVIEW_USER_AGENT

@RunWith(RobolectricTestRunner::class)
class ViewActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun open(url: String): ViewActivity {
        RoboWebSettings.setDefaultUserAgentOverride(WEBVIEW_USER_AGENT)
        Entry(app).start(url)
        return Robolectric.buildActivity(ViewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    private val ViewActivity.webView get() = findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView

    @Test
    fun startOpensUrlInConfiguredWebView() {
        val activity = open("https://example.org/a")
        assertEquals("https://example.org/a", Entry.defaultUrl)
        assertTrue(activity.intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertEquals(ViewActivity::class.java.name, app.packageManager.resolveActivity(activity.intent, 0)!!.activityInfo.name)
        assertEquals("https://example.org/a", shadowOf(activity.webView).lastLoadedUrl)
        val settings = activity.webView.settings
        assertTrue(settings.userAgentString.contains("(Linux; Android ${Build.VERSION.RELEASE}; ${Build.MODEL})"))
        assertFalse(settings.userAgentString.contains("Version/4.0 "))
        assertTrue(settings.javaScriptEnabled && settings.domStorageEnabled)
    }
}
