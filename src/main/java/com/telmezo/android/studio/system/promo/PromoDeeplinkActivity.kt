/*
 * Decodes a notification from a JSON string extra, marks it read and opens its promo, then
 * finishes in the same onCreate. Injection happens first because both managers are lateinit and
 * are needed only after the notification is decoded. A missing or unparseable extra simply skips
 * the promo step.
 */
package com.telmezo.android.studio.system.promo

import android.app.Activity
import android.os.Bundle

import com.telmezo.android.studio.Application
import com.telmezo.android.studio.notifications.NotificationsUtil
import com.telmezo.data.managers.UserManager
import com.telmezo.data.models.Notification
import com.telmezo.data.notifications.NotificationsManager
import com.telmezo.data.parsers.NotificationJsonParser

import javax.inject.Inject

import org.json.JSONException
import org.json.JSONObject

/**
 * Implements the deep link to promo URL.
 */
class PromoDeeplinkActivity : Activity() {
    companion object {
        @JvmField
        var EXTRA_NOTIFICATION = "notification"
    }

    @Inject
    lateinit var notificationsManager: NotificationsManager

    @Inject
    lateinit var userManager: UserManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the managers are read; touching an uninjected lateinit property throws.
        Application.injector().inject(this)

        val notification = getNotificationFromIntent()
        if (notification != null) {
            notificationsManager.markAsRead(notification)
            NotificationsUtil.openPromo(this, userManager, notification.promo)
        }

        // Reached on every path, including a null notification, so the activity always closes
        // itself.
        finish()
    }

    private fun getNotificationFromIntent(): Notification? {
        val data: String? = intent.getStringExtra(EXTRA_NOTIFICATION)
        if (data != null) {
            try {
                // A JSONException from either the constructor or decode lands in the catch and
                // yields null; other exceptions propagate.
                return NotificationJsonParser.DECODER.decode(JSONObject(data))
            } catch (e: JSONException) {
                // Malformed payload is treated as no notification
            }
        }
        return null
    }
}
