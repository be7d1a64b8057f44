/*
 * Holds API token fields and converts them to ApiToken through its chained setters.
 */
package com.telmezo.data.models

import com.telmezo.data.api.ApiToken

data class ApiTokenModel(
    val accessToken: String,
    val expiresIn: Long?,
    val tokenType: String?,
    val scope: String?,
    val refreshToken: String?
) {
    /**
     * A null expiresIn becomes 0, while the other nullable fields reach their setters unchanged.
     */
    fun toOldModel(): ApiToken {
        return ApiToken(this.accessToken)
            .setExpiresIn(this.expiresIn ?: 0L)
            .setTokenType(this.tokenType)
            .setScope(this.scope)
            .setRefreshToken(this.refreshToken)
    }
}
