package com.dralanix.uniwebview

import android.view.Gravity
import android.widget.FrameLayout
import webview.WebViewHolder
import kotlin.math.max

class t1(val a: Int, val b: Int) : (WebViewHolder) -> Unit {
    override fun invoke(p1: WebViewHolder) {
        val w = max(0, a)
        val h = max(0, b)

        val params = p1.view.layoutParams as FrameLayout.LayoutParams
        params.width = w
        params.height = h
        params.gravity = Gravity.LEFT or Gravity.TOP
        p1.view.layoutParams = params

        p1.config?.height = h
    }
}
