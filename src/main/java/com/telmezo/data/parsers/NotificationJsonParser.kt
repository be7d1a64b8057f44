/*
 * API responses and stored JSON share one decode path, because the API parser delegates to
 * DECODER. The decoder reads the type, ids and timestamps, then decodes all three nested payloads
 * regardless of type; each payload is null when its key is missing or null. The encoder writes the
 * common fields and adds only the payload that matches the type, using the episode, new-message
 * and promo parsers' encoders.
 */
package com.telmezo.data.parsers

import com.telmezo.data.json.JsonDecoder
import com.telmezo.data.json.JsonEncoder
import com.telmezo.data.models.Episode
import com.telmezo.data.models.NewEpisodeMessage
import com.telmezo.data.models.Notification
import com.telmezo.data.models.PromoCampaign
import org.json.JSONObject

/**
 * Converts between Notification and JSON. The nested payload depends on the notification type:
 * NEW_EPISODE uses "episode", NEW_EPISODE_MESSAGE uses "new_episode_message" and PROMO uses "promo".
 */
object NotificationJsonParser {
    @JvmField
	val PARSER = object : com.telmezo.data.api.ApiResponseJsonParser<Notification>() {
        @Throws(org.json.JSONException::class)
        override fun parse(json: JSONObject): Notification {
            // DECODER returns null only for null input, so the cast holds for the non-null object
            // passed here.
            return DECODER.decode(json) as Notification
        }
    }

	@JvmField
    val ENCODER = JsonEncoder<Any?> { notification -> notification?.let { encode(it as Notification) }
    }

    @JvmField
    val DECODER = JsonDecoder<Notification?> { json -> return@JsonDecoder json?.let {
            try {
                // The type is upper-cased before valueOf, so "new_episode" and "NEW_EPISODE" both
                // match. An unknown name throws IllegalArgumentException, which the catch turns
                // into a JSONException. Encode writes the enum name, which decodes back directly.
                val notificationTypeString = json.getString("notification_type").uppercase()
                val notificationType = Notification.Type.valueOf(notificationTypeString)
                // has() is used here, so a missing notification_id gives a null remoteId.
                val remoteId = if(json.has("notification_id")) json.getInt("notification_id") else null
                val notification = Notification(notificationType).apply {
                    this.remoteId = remoteId
                    // When local_id is absent, the id is derived from the remote one:
                    // notification_id 42 gives "REMOTE-42". With neither key present, localId is
                    // null.
                    localId = json.optString("local_id", generateLocalIdFromRemoteId(remoteId))
                    // created_at is required; its absence fails the whole notification.
                    createdAt = json.getString("created_at")
                    readAt = json.takeIf{ !it.isNull("read_at") }?.getString("read_at")
                    seenAt = json.takeIf{ !it.isNull("seen_at") }?.getString("seen_at")
                    deletedAt = json.takeIf{ !it.isNull("deleted_at") }?.getString("deleted_at")
                    expiresAt = json.takeIf{ !it.isNull("expires_at") }?.getString("expires_at")
                    // Payloads are decoded whatever notificationType says, so a payload stored
                    // under another type's key is still set.
                    episode = EpisodeJsonParser.DECODER.decode(if(json.isNull("episode")) null else json.getJSONObject("episode")) as Episode?
                    newEpisodeMessage = NewEpisodeMessageJsonParser.DECODER.decode(if(json.isNull("new_episode_message")) null else json.getJSONObject("new_episode_message")) as NewEpisodeMessage?
                    promo = PromoCampaignJsonParser.DECODER.decode(if(json.isNull("promo")) null else json.getJSONObject("promo")) as PromoCampaign?
                }
                notification
            } catch (e: java.lang.Exception) {
                // Failures from the nested decoders also end up here, reported as a notification
                // parse error.
                throw org.json.JSONException("Unable to parse notification JSON: " + e.message)
            }
        }
    }

    private fun encode(notification: Notification): JSONObject? {
        val notificationJson = JSONObject().apply {
            put("notification_id", notification.remoteId)
            put("local_id", notification.localId)
            put("notification_type", notification.notificationType.name)
            put("created_at", notification.createdAt)
            put("deleted_at", notification.deletedAt)
            put("read_at", notification.readAt)
            put("seen_at", notification.seenAt)
            put("expires_at", notification.expiresAt)
        }

        // Serialize the object accordingly to its type
        val key: String
        // Other types return early without a nested object, so key and json are only assigned for
        // the types listed.
        val json: JSONObject?
        when (notification.notificationType) {
            Notification.Type.NEW_EPISODE -> {
                key = "episode"
                json = EpisodeJsonParser.ENCODER.encode(notification.episode)
            }
            Notification.Type.NEW_EPISODE_MESSAGE -> {
                key = "new_episode_message"
                json = NewEpisodeMessageJsonParser.ENCODER.encode(notification.newEpisodeMessage)
            }
            Notification.Type.PROMO -> {
                key = "promo"
                json = PromoCampaignJsonParser.ENCODER.encode(notification.promo)
            }
            else -> return notificationJson
        }

        // If the nested encoder returns null, put removes the key, and the decoder reads that back
        // as a null payload.
        notificationJson.put(key, json)
        return notificationJson
    }

    /**
     * Exposed as a static method to Java callers, and also used as the local_id fallback in
     * DECODER.
     */
    @JvmStatic
    fun generateLocalIdFromRemoteId(remoteId: Int?): String? { return if(remoteId == null) null else "REMOTE-" + remoteId
    }
}
