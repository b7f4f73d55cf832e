/*
 * Pairs a WebView with an optional config holding a mutable height.
 */
package webview

import android.webkit.WebView

class WebViewHolder(val view: WebView, val config: Config?) {
    class Config(var height: Int)
}
