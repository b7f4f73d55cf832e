/*
 * Checks what the function returned by t1 does to a WebViewHolder's layout params and config
 * height. Each holder wraps a real WebView placed in a FrameLayout, so its layout params come out
 * as FrameLayout.LayoutParams.
 */
package com.dralanix.uniwebview

import android.view.Gravity
import android.webkit.WebView
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import webview.WebViewHolder

@RunWith(RobolectricTestRunner::class)
class t1Test {
    private fun holder(config: WebViewHolder.Config?): WebViewHolder {
        val view = WebView(RuntimeEnvironment.getApplication())
        FrameLayout(view.context).addView(view)
        return WebViewHolder(view, config)
    }

    @Test
    fun sizesHolderClampingNegatives() {
        val holder = holder(WebViewHolder.Config(50))
        // Height -5 is expected to become 0, in the params and in the config alike.
        t1(300, -5)(holder)
        val params = holder.view.layoutParams as FrameLayout.LayoutParams
        assertEquals(300, params.width)
        assertEquals(0, params.height)
        assertEquals(Gravity.LEFT or Gravity.TOP, params.gravity)
        assertEquals(0, holder.config!!.height)

        // With a null config only the params are checked; width -1 is expected to become 0.
        val bare = holder(null)
        t1(-1, 20)(bare)
        assertEquals(0, bare.view.layoutParams.width)
        assertEquals(20, bare.view.layoutParams.height)
    }
}
