/*
 * Resizes a holder's view to the given width and height, anchored top-left, and copies the height
 * into its config.
 */
package com.dralanix.uniwebview

import android.view.Gravity
import android.widget.FrameLayout
import webview.WebViewHolder
import kotlin.math.max

class t1(val a: Int, val b: Int) : (WebViewHolder) -> Unit {
    override fun invoke(holder: WebViewHolder) {
        // Negative sizes clamp to zero, so t1(-5, 300) gives 0 by 300.
        val w = max(0, a)
        val h = max(0, b)

        val params = holder.view.layoutParams as FrameLayout.LayoutParams
        params.width = w
        params.height = h
        params.gravity = Gravity.LEFT or Gravity.TOP
        holder.view.layoutParams = params

        holder.config?.height = h
    }
}
