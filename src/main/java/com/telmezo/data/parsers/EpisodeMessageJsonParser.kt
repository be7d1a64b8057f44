/*
 * Builds an EpisodeMessage from server JSON through an API response parser; there is no encoder
 * here. Only message_id is required; every other field falls back to null, zero or false when
 * missing, and the result is marked as already sent.
 */
package com.telmezo.data.parsers

import com.telmezo.data.models.EpisodeMessage
import org.json.JSONObject

object EpisodeMessageJsonParser {
    @JvmField
	val PARSER = object : com.telmezo.data.api.ApiResponseJsonParser<EpisodeMessage>() {
        @Throws(org.json.JSONException::class)
        override fun parse(json: JSONObject): EpisodeMessage {
            try {
                // getInt throws when message_id is missing, and the catch below rewraps that as a
                // JSONException.
                val message = EpisodeMessage(json.getInt("message_id"))
                // Each nullable string uses isNull, which covers both an absent key and an
                // explicit JSON null.
                message.localId = (if(json.isNull("local_id")) null else json.getString("local_id"))
                // optInt gives 0 when episode_id is missing or not a number, so this field never
                // fails the parse.
                message.episodeId = json.optInt("episode_id")
                message.text = (if(json.isNull("text")) null else json.getString("text"))
                message.createdAt = (if(json.isNull("created_at")) null else json.getString("created_at"))
                message.authorId = json.optInt("author_id", 0)
                message.authorFullname = (if(json.isNull("author_fullname")) null else json.getString("author_fullname"))
                message.authorSiteUrl = (if(json.isNull("author_site_url")) null else json.getString("author_site_url"))
                message.authorImageOriginalUrl = (if(json.isNull("author_image_original_url")) null else json.getString("author_image_original_url"))
                // A missing author_is_owner means the author is treated as not the owner.
                message.isAuthorOwner = json.optBoolean("author_is_owner", false)
                message.appName = (if(json.isNull("app_name")) null else json.getString("app_name"))
                message.appUrl = (if(json.isNull("app_url")) null else json.getString("app_url"))
                // This is a message coming from the server, so we assume it was sent successfully
                message.setMetadata("status", EpisodeMessage.Status.SEND_SUCCESS)
                return message
            } catch (e: org.json.JSONException) {
                throw org.json.JSONException("Unable to parse episode message JSON: " + e.message)
            }
        }
    }
}
