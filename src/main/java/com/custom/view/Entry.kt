/*
 * Hands a URL to ViewActivity through the shared companion field, then launches that activity from
 * any Context.
 */
package com.custom.view

import android.content.Context
import android.content.Intent
import android.util.Log

class Entry(private val context: Context) {
    companion object {
        var defaultUrl : String = ""
    }

    fun start(url: String) {
        defaultUrl = url
        Log.e("Unity", "start called")
        val intent = Intent(context, ViewActivity::class.java).apply {
            // A Context that is not an Activity needs NEW_TASK to start an activity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }
}
