/*
 * Converts ApiTokenModel to and from org.json objects using the same five keys in both directions.
 * Only access_token is required; the other four fields are read only when their key is present.
 */
package com.telmezo.data.parsers

import com.telmezo.data.json.JsonDecoder
import com.telmezo.data.json.JsonEncoder
import com.telmezo.data.models.ApiTokenModel

object ApiTokenModelJsonParser {
	@JvmField
    val ENCODER = JsonEncoder<Any?> { model -> encode(model as ApiTokenModel) }

	@JvmField
    val DECODER = JsonDecoder<ApiTokenModel?> { json ->
        return@JsonDecoder json?.let {
            // Any failure, such as a missing access_token or a non-numeric expires_in, is rethrown
            // as a JSONException that keeps the original message.
            try {
                ApiTokenModel(
                    /* accessToken = */ it.getString("access_token"),
                    /* expiresIn = */ it.takeIf { it.has("expires_in") }?.getLong("expires_in"),
                    /* tokenType = */ it.takeIf { it.has("token_type") }?.getString("token_type"),
                    /* scope = */ it.takeIf { it.has("scope") }?.getString("scope"),
                    /* refreshToken = */ it.takeIf { it.has("refresh_token") }?.getString("refresh_token")
                )
            } catch (e: java.lang.Exception) {
                throw org.json.JSONException("Unable to parse ApiTokenModel JSON: " + e.message)
            }
        }
    }

    private fun encode(model: ApiTokenModel): org.json.JSONObject {
        // org.json's put removes the key when the value is null, so unset optional fields are left
        // out and decode back as null through the has() checks.
        return org.json.JSONObject().apply {
            put("access_token", model.accessToken)
            put("token_type", model.tokenType)
            put("expires_in", model.expiresIn)
            put("scope", model.scope)
            put("refresh_token", model.refreshToken)
        }
    }
}
