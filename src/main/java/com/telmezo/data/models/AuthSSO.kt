/*
 * Holds an SSO token, an optional login URL and an expiry string. FormatUtil parses the expiry
 * each time an instance is built, including the companion's own instance.
 */
package com.telmezo.data.models

import com.telmezo.data.util.FormatUtil

/**
 * Both private properties are computed per instance, and expirationThreshold is 1000 * 60 * 60 =
 * 3,600,000.
 */
data class AuthSSO(
    val token: String,
    val loginUrl: String?,
    val expiresAt: String
)
{

    /** Expiry date */
    private val ssoExpiryDate = FormatUtil.parseISODateTimeUTC(expiresAt)
    /** Expiration threshold */
    private val expirationThreshold = 1000 * 60 * 60

    companion object {
        /** An invalid auth SSO object */
        private val invalidAuthSSO  = AuthSSO(
            "",
            null,
            "2020-02-02 02:20:20"
        )
    }
}
