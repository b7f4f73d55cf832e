/*
 * Shows a full-screen WebView, with the action bar hidden, that opens the URL stored by
 * Entry.start. createWebView attaches a WebViewClient and a WebChromeClient, applies settings,
 * then loads the page. The client sends non-web links to other apps and reloads the start URL
 * after an SSL error dialog. The chrome client opens a file chooser with request code 100 and
 * keeps the page's callback in uploadMessage until onActivityResult answers it.
 */
package com.custom.view

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

class ViewActivity : Activity() {
    private lateinit var webView: WebView
    /**
     * Pending file-chooser callback, cleared once answered, when the chooser fails to open, or on
     * resume.
     */
    private var uploadMessage: ValueCallback<Array<Uri>>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        actionBar?.hide()

        // Create WebView
        setContentView(createWebView())
    }

    private fun createWebView(): WebView {

        // Create WebViewClient
        val viewClient = createViewClient()

        val chromeClient = createChromeClient()

        // Create WebView
        webView = WebView(this).apply {
            webViewClient = viewClient
            webChromeClient = chromeClient
        }

        setWebViewSettings(webView)

        // Uses the URL that Entry.start stored before launching this activity.
        webView.loadUrl(Entry.defaultUrl)

        return webView
    }

    private fun createViewClient(): WebViewClient {
        return object: WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val activity = this@ViewActivity
                if (request == null) return super.shouldOverrideUrlLoading(view, request as WebResourceRequest?)
                val url = request.url
                return try {
                    when {
                        // Any URL without "http", such as a tel: link, goes to an external app
                        // through ACTION_VIEW, and the WebView does not load it.
                        !url.toString().contains("http") -> {
                            activity.startActivity(Intent(Intent.ACTION_VIEW, url))
                            true
                        }
                        url.toString().contains("intent://") -> {
                            val launchIntent = Intent(Intent.ACTION_VIEW)
                            launchIntent.data = Uri.parse(request.url.toString().replace("intent","https"))
                            activity.startActivity(launchIntent)
                            true
                        }
                        else -> {
                            // Returning false lets the WebView load http and https pages itself.
                            if (url.toString().contains("http")) false
                            else super.shouldOverrideUrlLoading(view, request)
                        }
                    }
                } catch (e: Exception) {
                    // Any launch failure, such as no app for the link, shows a toast and still
                    // counts as handled, so the WebView stays on its page.
                    Toast.makeText(activity, "Unable to open app, install it first", Toast.LENGTH_LONG).show()
                    true
                }
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // The default implementation cancels the load, and the dialog then shows the error
                // text.
                super.onReceivedSslError(view, handler, error)
                showAlertDialog(error.toString())
            }
        }
    }

    private fun showAlertDialog(message: String) {
        val alertDialog = AlertDialog.Builder(this).apply {
            setTitle("Error")
            setCancelable(false)
            setPositiveButton("Got it!") {
                    dialog, _ -> dialog.dismiss()
            }
            // Dismissing this non-cancelable dialog reloads the start URL as a retry.
            setOnDismissListener {
                webView.loadUrl(Entry.defaultUrl)
            }
            setMessage(message)
        }
        alertDialog.show()
    }

    private fun setWebViewSettings (webView: WebView) {

        val settings :WebSettings = webView.settings

        val defaultUA = settings.userAgentString
        // Takes the first parenthesised segment of the stock agent, which is then swapped for the
        // platform release and device model.
        val webviewPrefix = defaultUA.substring(defaultUA.indexOf('('), defaultUA.indexOf(')') + 1)
        // Cuts from "Version" up to just before "Chrome", so the replace below drops a token like
        // "Version/x.y " and keeps the Chrome part.
        val chromeVersion = defaultUA.substring(defaultUA.indexOf("Version"), defaultUA.indexOf("Chrome"))

        val userAgent = defaultUA.replace(webviewPrefix,
            "(Linux; Android ${Build.VERSION.RELEASE}; ${Build.MODEL})")
                                    .replace(chromeVersion, "")

        settings.apply {
            domStorageEnabled = true
            javaScriptEnabled = true
            allowContentAccess = true
            allowFileAccess = true
            databaseEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            loadWithOverviewMode = true
            this.userAgentString = userAgent //user agent
        }
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
    }

    private fun createChromeClient(): WebChromeClient {
        return object : WebChromeClient() {
            override fun onShowFileChooser(webView: WebView?,
                                            filePath: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams?): Boolean {
                // Stored before launch so that onActivityResult, matching request code 100, can
                // deliver the picked files.
                uploadMessage = filePath

                val intent = fileChooserParams?.createIntent()

                if (intent != null) {
                    try {
                        startActivityForResult(intent, 100, Bundle.EMPTY)
                    }
                    catch (e: ActivityNotFoundException) {
                        uploadMessage = null
                        Toast.makeText(this@ViewActivity.applicationContext, "Cannot Open File Chooser", Toast.LENGTH_LONG).show()
                        // Returning false tells the WebView the chooser did not open.
                        return false
                    }
                }

                return true
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Ignores other request codes, and also ignores results with no pending callback unless
        // they are RESULT_OK.
        if (requestCode != 100 || (uploadMessage == null && resultCode != RESULT_OK)) {
            return
        }

        // parseResult gives the picked URIs, or null on cancel, and clearing afterwards answers
        // each callback only once.
        uploadMessage?.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent))
        uploadMessage = null
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back steps through the page history first and closes the activity only when there is
        // none.
        if(this.webView.canGoBack())
            webView.goBack()
        else super.onBackPressed()
    }
    override fun onResume() {
        super.onResume()
        // onActivityResult runs before onResume, so a delivered result is kept, and any callback
        // still pending is dropped here.
        uploadMessage = null
    }
}
