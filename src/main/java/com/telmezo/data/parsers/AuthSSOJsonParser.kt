/*
 * Builds AuthSSO from API responses through PARSER and from stored JSON through DECODER, and
 * writes it back through ENCODER. Both readers require token and expires_at and treat login_url as
 * optional, so either path yields the same model.
 */
package com.telmezo.data.parsers

import com.telmezo.data.json.JsonDecoder
import com.telmezo.data.json.JsonEncoder
import com.telmezo.data.models.AuthSSO
import org.json.JSONObject

object AuthSSOJsonParser {
    @JvmField
	val PARSER = object : com.telmezo.data.api.ApiResponseJsonParser<AuthSSO>() {
        @Throws(org.json.JSONException::class)
        override fun parse(data: JSONObject): AuthSSO {
            // Only JSONException is caught here, so other exception types pass through unwrapped.
            return try {
                // isNull is true both for a missing key and for an explicit JSON null, so either
                // case gives a null loginUrl.
                AuthSSO(
                    /* token = */ data.getString("token"),
                    /* loginUrl = */ data.takeIf { !it.isNull("login_url") }?.getString("login_url"),
                    /* expiresAt = */ data.getString("expires_at")
                )
            } catch (e: org.json.JSONException) {
                throw org.json.JSONException("Unable to parse API JSON sso data: " + e.message)
            }
        }
    }

	@JvmField
    val ENCODER = JsonEncoder<Any?> { model -> encode(model as AuthSSO) }

	@JvmField
    val DECODER = JsonDecoder<AuthSSO?> { json ->
        return@JsonDecoder json?.let {
            // Unlike PARSER, any exception is wrapped here; a null input returns null before
            // reaching this block.
            try {
                AuthSSO(
                    /* token = */ json.getString("token"),
                    /* loginUrl = */ json.takeIf { !it.isNull("login_url") }?.getString("login_url"),
                    /* expiresAt = */ json.getString("expires_at")
                )
            } catch (e: java.lang.Exception) {
                throw org.json.JSONException("Unable to parse AuthSSO JSON: " + e.message)
            }
        }
    }

    private fun encode(model: AuthSSO): org.json.JSONObject {
        // A null loginUrl drops the login_url key, which both readers turn back into null.
        return org.json.JSONObject().apply {
            put("token", model.token)
            put("login_url", model.loginUrl)
            put("expires_at", model.expiresAt)
        }
    }
}
