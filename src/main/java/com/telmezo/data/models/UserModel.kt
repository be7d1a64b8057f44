/*
 * Holds a read-only snapshot of a user's profile: identity, contact details, plan, connected
 * social accounts, Facebook page details, activity timestamps, a show count, and untyped Intercom
 * properties. Equality and hashing run over all 25 constructor properties, so two instances match
 * only when every value matches. toOldModel turns the snapshot into the User type by encoding it
 * to JSON with one parser and decoding that JSON with another. toString formats the id with a
 * fixed locale.
 */
package com.telmezo.data.models

import com.telmezo.data.parsers.UserJsonParser
import com.telmezo.data.parsers.UserModelJsonParser
import com.telmezo.data.util.JsonUtil
import java.util.Locale

class UserModel(
    val userId: Int,
    val fullname: String?,
    val description: String?,
    val siteUrl: String?,
    val email: String?,
    val imageOriginalUrl: String?,
    val kind: String?,
    val plan: String?,
    val isVerified: Boolean,
    val gender: String?,
    val birthday: String?,
    val features: UserFeatures?,
    val epidemicSound : EpidemicSound?,
    val isFacebookConnected: Boolean,
    val isTwitterConnected: Boolean,
    val isYoutubeConnected: Boolean,
    val isGoogleConnected: Boolean,
    val facebookUserId: String?,
    val facebookPermissions: List<*>?,
    val facebookPageId: String?,
    val facebookPageName: String?,
    val createdAt: String?,
    val lastActivityAt: String?,
    val showsCount: Int,
    val intercomProperties: Map<*, *>?) {

    /**
     * Compares all 25 properties; facebookPermissions and intercomProperties compare by contents
     * under the List and Map contracts, so two separately decoded users with the same permissions
     * are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        // Check the class type
        if (other !is UserModel) {
            return false
        }

        val model = other
        if (userId != model.userId) return false
        if (fullname != model.fullname) return false
        if (description != model.description) return false
        if (siteUrl != model.siteUrl) return false
        if (email != model.email) return false
        if (imageOriginalUrl != model.imageOriginalUrl) return false
        if (kind != model.kind) return false
        if (plan != model.plan) return false
        if (isVerified != model.isVerified) return false
        if (gender != model.gender) return false
        if (birthday != model.birthday) return false
        if (features != model.features) return false
        if (epidemicSound != model.epidemicSound) return false
        if (isFacebookConnected != model.isFacebookConnected) return false
        if (isTwitterConnected != model.isTwitterConnected) return false
        if (isYoutubeConnected != model.isYoutubeConnected) return false
        if (isGoogleConnected != model.isGoogleConnected) return false
        if (facebookUserId != model.facebookUserId) return false
        if (facebookPermissions != model.facebookPermissions) return false
        if (facebookPageId != model.facebookPageId) return false
        if (facebookPageName != model.facebookPageName) return false
        if (createdAt != model.createdAt) return false
        if (lastActivityAt != model.lastActivityAt) return false
        if (showsCount != model.showsCount) return false
        if (intercomProperties != model.intercomProperties) return false

        return true
    }

    /**
     * Combines the same properties in the same order as equals, each step taking 31 times the
     * running total plus the next part, with null counted as 0 and booleans as 1 or 0. Example:
     * userId 7 starts at 7, then a null fullname gives 31*7+0 = 217; Int arithmetic wraps on
     * overflow.
     */
    override fun hashCode(): Int {
        var result = userId.hashCode()
        result = 31 * result + (fullname?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (siteUrl?.hashCode() ?: 0)
        result = 31 * result + (email?.hashCode() ?: 0)
        result = 31 * result + (imageOriginalUrl?.hashCode() ?: 0)
        result = 31 * result + (kind?.hashCode() ?: 0)
        result = 31 * result + (plan?.hashCode() ?: 0)
        result = 31 * result + (if (isVerified) 1 else 0)
        result = 31 * result + (gender?.hashCode() ?: 0)
        result = 31 * result + (birthday?.hashCode() ?: 0)
        result = 31 * result + (features?.hashCode() ?: 0)
        result = 31 * result + (epidemicSound?.hashCode() ?: 0)
        result = 31 * result + (if (isFacebookConnected) 1 else 0)
        result = 31 * result + (if (isTwitterConnected) 1 else 0)
        result = 31 * result + (if (isYoutubeConnected) 1 else 0)
        result = 31 * result + (if (isGoogleConnected) 1 else 0)
        result = 31 * result + (facebookUserId?.hashCode() ?: 0)
        result = 31 * result + (facebookPermissions?.hashCode() ?: 0)
        result = 31 * result + (facebookPageId?.hashCode() ?: 0)
        result = 31 * result + (facebookPageName?.hashCode() ?: 0)
        result = 31 * result + (createdAt?.hashCode() ?: 0)
        result = 31 * result + (lastActivityAt?.hashCode() ?: 0)
        result = 31 * result + showsCount.hashCode()
        result = 31 * result + (intercomProperties?.hashCode() ?: 0)
        return result
    }

    /**
     * Converts by a JSON round trip: UserModelJsonParser.ENCODER writes this model and
     * UserJsonParser.DECODER reads the result, so a property reaches User only if the encoder
     * writes it under a name the decoder reads.
     */
    fun toOldModel(): User {
        val json = JsonUtil.safeJsonEncode(this, UserModelJsonParser.ENCODER)

        return JsonUtil.safeJsonDecode(json, UserJsonParser.DECODER)
    }

    /**
     * Locale.US keeps the %d digits in one format whatever the device locale is.
     */
    override fun toString(): String {
        return String.format(Locale.US, "User (id: %d, fullname: %s)", userId, fullname)
    }

    companion object {

        /**
         * Names the Facebook permissions for listing and posting to pages; it is private, so only
         * this class can read it.
         */
        private val FB_PUBLISH_ON_PAGES_PERMISSIONS = arrayOf("pages_show_list", "pages_manage_posts")
    }
}
