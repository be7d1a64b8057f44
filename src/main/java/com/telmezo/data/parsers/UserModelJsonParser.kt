/*
 * Converts UserModel to and from JSON. The decoder passes 25 values positionally to the UserModel
 * constructor, so their order must match its parameters. Nested features and epidemicsound objects
 * go to their own parsers, and intercom becomes a generic map via JsonUtil. The encoder writes
 * every key the decoder reads and applies the matching encoders and JsonUtil helpers in reverse.
 */
package com.telmezo.data.parsers

import com.telmezo.data.json.JsonDecoder
import com.telmezo.data.json.JsonEncoder
import com.telmezo.data.models.EpidemicSound
import com.telmezo.data.models.UserFeatures
import com.telmezo.data.models.UserModel
import com.telmezo.data.util.JsonUtil
import java.util.Locale

object UserModelJsonParser {
    @JvmField
	val ENCODER = JsonEncoder<Any?> { model -> encode(model as UserModel) }

	@JvmField
    val DECODER = JsonDecoder<UserModel?> { json ->
        return@JsonDecoder json?.let {
            try {
                // Only user_id is required. Strings and nested objects use isNull, giving null for
                // an absent key or JSON null. Booleans and shows_count use has() and default to
                // false or 0. Gender is upper-cased with Locale.ENGLISH, so the result does not
                // depend on the device locale.
                UserModel(
                    it.getInt("user_id"),
                    it.takeIf { !it.isNull("fullname") }?.getString("fullname"),
                    it.takeIf { !it.isNull("description") }?.getString("description"),
                    it.takeIf { !it.isNull("site_url") }?.getString("site_url"),
                    it.takeIf { !it.isNull("email") }?.getString("email"),
                    it.takeIf { !it.isNull("image_original_url") }?.getString("image_original_url"),
                    it.takeIf { !it.isNull("kind") }?.getString("kind"),
                    it.takeIf { !it.isNull("plan") }?.getString("plan"),
                    it.takeIf { it.has("verified") }?.getBoolean("verified") ?: false,
                    it.takeIf { !it.isNull("gender") }?.getString("gender")?.uppercase(Locale.ENGLISH),
                    it.takeIf { !it.isNull("birthday") }?.getString("birthday"),
                    it.takeIf { !it.isNull("features") }?.getJSONObject("features")?.let { json ->
                        UserFeaturesJsonParser.DECODER.decode(json) as UserFeatures? },
                    it.takeIf { !it.isNull("epidemicsound") }?.getJSONObject("epidemicsound")?.let { json ->
                        EpidemicSoundJsonParser.DECODER.decode(json) as EpidemicSound? },
                    it.takeIf { it.has("fb_connected") }?.getBoolean("fb_connected") ?: false,
                    it.takeIf { it.has("tw_connected") }?.getBoolean("tw_connected") ?: false,
                    it.takeIf { it.has("yt_connected") }?.getBoolean("yt_connected") ?: false,
                    it.takeIf { it.has("go_connected") }?.getBoolean("go_connected") ?: false,
                    it.takeIf { !it.isNull("fb_user_id") }?.getString("fb_user_id"),
                    it.takeIf { !it.isNull("fb_permissions") }?.let { json ->
                        JsonUtil.fromJSONArray(json.optJSONArray("fb_permissions")) },
                    it.takeIf { !it.isNull("fb_page_id") }?.getString("fb_page_id"),
                    it.takeIf { !it.isNull("fb_page_name") }?.getString("fb_page_name"),
                    it.takeIf { !it.isNull("created_at") }?.getString("created_at"),
                    it.takeIf { !it.isNull("last_activity") }?.getString("last_activity"),
                    it.takeIf { it.has("shows_count") }?.getInt("shows_count") ?: 0,
                    it.takeIf { !it.isNull("intercom") }?.getJSONObject("intercom")?.let { json ->
                        JsonUtil.toGenericHashMap(json) }
                )
            } catch (e: java.lang.Exception) {
                // Any field or nested-decoder failure is reported as one UserModel parse error.
                throw org.json.JSONException("Unable to parse UserModel JSON: " + e.message)
            }
        }
    }

    private fun encode(model: UserModel): org.json.JSONObject {
        // put drops null values, so null fields are omitted and decode back as null; the boolean
        // flags are always written.
        return org.json.JSONObject().apply {
            put("user_id", model.userId)
            put("fullname", model.fullname)
            put("description", model.description)
            put("site_url", model.siteUrl)
            put("email", model.email)
            put("image_original_url", model.imageOriginalUrl)
            put("kind", model.kind)
            put("plan", model.plan)
            put("verified", model.isVerified)
            // This reverses the decoder's upper-casing: "female" is held as "FEMALE" and written
            // back as "female".
            put("gender", model.gender?.lowercase())
            put("birthday", model.birthday)
            put("created_at", model.createdAt)
            put("last_activity", model.lastActivityAt)

            // Counts of 0 or less are left out, and decoding then falls back to 0. A count of 0
            // comes back as 0, but -3 also comes back as 0.
            if (model.showsCount > 0) {
                put("shows_count", model.showsCount)
            }

            // Nested models go through their parsers' encoders, mirroring the DECODER calls above.
            put("features", UserFeaturesJsonParser.ENCODER.encode(model.features))
            put("epidemicsound", EpidemicSoundJsonParser.ENCODER.encode(model.epidemicSound))
            // The map goes back through JsonUtil, reversing toGenericHashMap from decoding.
            put("intercom", JsonUtil.fromGenericHashMap(model.intercomProperties))
            put("fb_connected", model.isFacebookConnected)
            put("fb_user_id", model.facebookUserId)
            put("fb_permissions", JsonUtil.toJSONArray(model.facebookPermissions))
            put("fb_page_id", model.facebookPageId)
            put("fb_page_name", model.facebookPageName)
            put("tw_connected", model.isTwitterConnected)
            put("yt_connected", model.isYoutubeConnected)
            put("go_connected", model.isGoogleConnected)
        }
    }
}
