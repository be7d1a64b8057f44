/*
 * Converts NewEpisodeMessage to and from JSON with matching keys. The encoder writes six core
 * fields, the two optional texts and the grouping flag. The decoder requires the six core fields,
 * reads the texts only if their keys exist, and sets the grouping flag only when present.
 */
package com.telmezo.data.parsers

import com.telmezo.data.json.JsonDecoder
import com.telmezo.data.json.JsonEncoder
import com.telmezo.data.models.NewEpisodeMessage
import org.json.JSONObject

object NewEpisodeMessageJsonParser {
    @JvmField
	val ENCODER: JsonEncoder<Any?> = object : JsonEncoder<Any?> {
        // A null input gives a null result rather than an empty object.
        override fun encode(m: Any?): JSONObject? {
            val message = m as NewEpisodeMessage?
            return if(message == null) null else JSONObject().apply {
                put("episode_id", message.episodeId)
                put("episode_author_id", message.episodeAuthorId)
                put("episode_title", message.episodeTitle)
                // The model's episodeImageUrl is stored under episode_original_image_url, the same
                // key the decoder reads.
                put("episode_original_image_url", message.episodeImageUrl)
                put("show_title", message.showTitle)
                put("message_author_id", message.messageAuthorId)
                // Empty strings become null, so put drops the key and the decoder's has() check
                // restores null; an empty text therefore comes back as null.
                put("message_author_fullname", if(message.messageAuthorFullName.isNullOrEmpty()) null else message.messageAuthorFullName)
                put("message_text", if(message.messageText.isNullOrEmpty()) null else message.messageText)
                put("is_grouped_message_text", message.isGroupedMessageText)
            }
        }
    }

	@JvmField
    val DECODER = JsonDecoder<NewEpisodeMessage?> { json ->
        return@JsonDecoder if(json == null) null else try {
            val message = NewEpisodeMessage(
                /* episodeId = */ json.getInt("episode_id"),
                /* episodeAuthorId = */ json.getInt("episode_author_id"),
                /* episodeTitle = */ json.getString("episode_title"),
                /* episodeImageUrl = */ json.getString("episode_original_image_url"),
                /* showTitle = */ json.getString("show_title"),
                /* messageAuthorId = */ json.getInt("message_author_id"),
                /* messageAuthorFullName = */ (if (json.has("message_author_fullname")) json.getString("message_author_fullname") else null),
                /* messageText = */ (if (json.has("message_text")) json.getString("message_text") else null)
            )
            // Without the key, the flag keeps whatever value the NewEpisodeMessage constructor
            // gave it.
            if (json.has("is_grouped_message_text")) {
                val isGroupedMessageText = json.getBoolean("is_grouped_message_text")
                message.isGroupedMessageText = isGroupedMessageText
            }
            message
        } catch (e: java.lang.Exception) {
            throw org.json.JSONException("Unable to parse new episode message JSON: " + e.message)
        }
    }
}
