/*
 * Tests Entry, ViewActivity and C_WebView under Robolectric. Each activity test goes through open,
 * which sets the default user agent, calls Entry.start and builds the activity from the intent
 * that start queued, so open must run before the WebView is reached. Link handling is driven by
 * calling the WebView's client directly, and launched intents and activity results are read back
 * from the shadows. After shadowOf(app).checkActivities(true), intents that nothing resolves fail,
 * which is how the tests reach the error toasts.
 */
package com.custom.view

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.net.http.SslCertificate
import android.net.http.SslError
import android.os.Build
import android.os.Looper
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboWebSettings
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.lang.reflect.Proxy
import stubs.WEBVIEW_USER_AGENT

@RunWith(RobolectricTestRunner::class)
class ViewTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The default URL serves tests that only need a loaded activity; the link, back-key and SSL
     * tests compare against it.
     */
    private fun open(url: String = "https://example.org/"): ViewActivity {
        RoboWebSettings.setDefaultUserAgentOverride(WEBVIEW_USER_AGENT)
        Entry(app).start(url)
        return Robolectric.buildActivity(ViewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    /**
     * Assumes the WebView is the first child of the content frame; anything else fails the cast.
     */
    private val ViewActivity.webView get() = findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView

    @Test
    fun startOpensUrlInConfiguredWebView() {
        val activity = open("https://example.org/a")
        assertEquals("https://example.org/a", Entry.defaultUrl)
        // Required because start is given the application, and Android needs NEW_TASK when a
        // non-activity context starts an activity.
        assertTrue(activity.intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertEquals(ViewActivity::class.java.name, app.packageManager.resolveActivity(activity.intent, 0)!!.activityInfo.name)
        assertEquals("https://example.org/a", shadowOf(activity.webView).lastLoadedUrl)
        val settings = activity.webView.settings
        // The user agent must be rebuilt from the override set in open: it must carry the device
        // release and model, and it must lose the "Version/4.0 " token.
        assertTrue(settings.userAgentString.contains("(Linux; Android ${Build.VERSION.RELEASE}; ${Build.MODEL})"))
        assertFalse(settings.userAgentString.contains("Version/4.0 "))
        assertTrue(settings.javaScriptEnabled && settings.domStorageEnabled)
    }

    /**
     * Every method of the proxied request returns the Uri, so this works only while the client
     * reads getUrl alone; a call to a boolean method would throw.
     */
    private fun ViewActivity.follow(url: String) = shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView,
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebResourceRequest::class.java)) { _, _, _ -> Uri.parse(url) } as WebResourceRequest)

    /**
     * Takes the next started intent, asserts it is ACTION_VIEW and returns its data; it fails if
     * nothing was started.
     */
    private fun ViewActivity.opened() = shadowOf(this).nextStartedActivity.let { assertEquals(Intent.ACTION_VIEW, it.action); it.dataString }

    @Test
    fun linksStayInWebViewOrOpenApps() {
        val activity = open()
        // False means the WebView loads the https link itself.
        assertFalse(activity.follow("https://example.org/b"))
        assertTrue(activity.follow("tel:123"))
        assertEquals("tel:123", activity.opened())
        assertTrue(activity.follow("intent://host/path#Intent;scheme=https;end"))
        assertEquals("https://host/path#Intent;scheme=https;end", activity.opened())
        shadowOf(app).checkActivities(true)
        // Nothing resolves the market link now, yet follow still returns true, and the toast
        // reports the failure.
        assertTrue(activity.follow("market://details?id=x"))
        assertEquals("Unable to open app, install it first", ShadowToast.getTextOfLatestToast())
    }

    private val chooser = object : WebChromeClient.FileChooserParams() {
        override fun getMode() = MODE_OPEN
        override fun getAcceptTypes() = arrayOf("*/*")
        override fun isCaptureEnabled() = false
        override fun getTitle() = null
        override fun getFilenameHint() = null
        override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT)
    }

    @Test
    fun fileChooserHandsPickedFileToPage() {
        val activity = open()
        val chrome = shadowOf(activity.webView).webChromeClient
        // Collects every value handed to the callback, null included, so the cancel case can be
        // checked.
        val page = mutableListOf<Array<Uri>?>()
        val callback = ValueCallback<Array<Uri>> { page += it }
        assertTrue(chrome.onShowFileChooser(activity.webView, callback, chooser))
        val started = shadowOf(activity).nextStartedActivityForResult
        // The chooser must be started with request code 100, which the result handling has to
        // match.
        assertEquals(100, started.requestCode)
        val file = Uri.parse("content://files/1")
        // A single Uri is sent through setData with no clip data, so the page expects a
        // one-element array.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(file))
        assertEquals(file, page.single()!!.single())

        chrome.onShowFileChooser(activity.webView, callback, chooser)
        // Cancelling must still answer the callback, with null, rather than leave it pending.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertNull(page.last())

        shadowOf(app).checkActivities(true)
        // With no activity for GET_CONTENT, onShowFileChooser returns false and shows a toast.
        assertFalse(chrome.onShowFileChooser(activity.webView, callback, chooser))
        assertEquals("Cannot Open File Chooser", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun backKeyGoesBackOnlyWithHistory() {
        val activity = open()
        // With empty history, back finishes the activity.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        // Two entries make canGoBack true, so back must call goBack once instead of finishing.
        shadowOf(activity.webView).apply { pushEntryToHistory("https://example.org/"); pushEntryToHistory("https://example.org/b") }
        activity.onBackPressed()
        assertEquals(1, shadowOf(activity.webView).goBackInvocations)
    }

    @Test
    fun sslErrorDialogReloadsStartUrl() {
        val activity = open()
        // Loading a second page first shows that the dialog reloads the start URL, not the current
        // one.
        activity.webView.loadUrl("https://example.org/b")
        val error = SslError(SslError.SSL_UNTRUSTED, null as SslCertificate?, "https://example.org/b")
        shadowOf(activity.webView).webViewClient.onReceivedSslError(activity.webView, SslErrorHandler(), error)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Error", shadowOf(dialog).title)
        assertEquals(error.toString(), shadowOf(dialog).message)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs the posted work from the click before the dialog and the loaded URL are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertEquals("https://example.org/", shadowOf(activity.webView).lastLoadedUrl)
    }

    @Test
    fun drawOnCanvasLoadsGoogle() {
        // Built directly on the application, without Entry or an activity.
        val view = C_WebView(app)
        val canvas = Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888))
        view.drawOnCanvas(canvas)
        // Reads the private field webView by reflection, so renaming that field breaks this test.
        val webView = C_WebView::class.java.getDeclaredField("webView").apply { isAccessible = true }.get(view) as WebView
        assertEquals("https://google.com/", shadowOf(webView).lastLoadedUrl)
        webView.loadUrl("https://www.google.com/")
        view.drawOnCanvas(canvas)
        assertEquals("https://www.google.com/", shadowOf(webView).lastLoadedUrl)
    }
}
