/*
 * Models an app notification of one of three Types, with optional remote and local ids, string
 * timestamps, and a payload that may be an episode, an episode message or a promo campaign. The
 * remote id is passed to Model and reported as the id. Full equality and hashing cover every
 * field, while equalsById is a looser identity check: it compares remote ids when both sides have
 * one, and local ids otherwise.
 */
package com.telmezo.data.models

import com.telmezo.data.sync.SyncableModel
import com.telmezo.data.util.ObjectUtil

class Notification(
    val notificationType: Type,
    var remoteId: Int? = null,
    var localId: String? = null,
    var createdAt: String? = null,
    override var deletedAt: String? = null,
    var readAt: String? = null,
    var seenAt: String? = null,
    var expiresAt: String? = null,
    var episode: Episode? = null,
    var newEpisodeMessage: NewEpisodeMessage? = null,
    var promo: PromoCampaign? = null
) : Model(remoteId), SyncableModel {

    /**
     * Every notification without a remote id reports 0, so all unsynced records share the same id.
     */
    override fun getId(): Int {
        return remoteId ?: 0
    }

    enum class Type {
        NEW_EPISODE,
        NEW_EPISODE_MESSAGE,
        PROMO,
    }

    /**
     * A copy that differs only in readAt or seenAt is unequal here, although equalsById still
     * matches it.
     */
    override fun equals(other: Any?) : Boolean {
        if (this === other) {
            return true
        }

        // Check the class type
        if (other !is Notification) {
            return false
        }

        val notification = other
        if (notificationType != notification.notificationType) return false
        if (remoteId != notification.remoteId) return false
        if (localId != notification.localId) return false
        if (createdAt != notification.createdAt) return false
        if (deletedAt != notification.deletedAt) return false
        if (readAt != notification.readAt) return false
        if (seenAt != notification.seenAt) return false
        if (expiresAt != notification.expiresAt) return false
        if (episode != notification.episode) return false

        if (newEpisodeMessage != notification.newEpisodeMessage) return false
        if (promo != notification.promo) return false

        return true
    }

    /**
     * Example: remote ids 5 and 5 match whatever the local ids hold, while 5 against null falls
     * through to the local id comparison.
     */
    override fun equalsById(obj: Any?) : Boolean {
        if (obj !is Notification) {
            return false
        }

        // If the remote ids are set, only compare remote ids
        return if (this.remoteId != null && obj.remoteId != null) {
            this.remoteId == obj.remoteId

            // Otherwise compare local ids
        } else ObjectUtil.safeEquals<String>(localId, obj.localId)
    }

    /**
     * Uses the same fields in the same order as equals, so equal notifications hash alike; most
     * fields are var, so changing one on a stored instance changes its hash.
     */
    override fun hashCode() : Int {
        var result = notificationType.hashCode()
        result = 31 * result + if (remoteId != null) remoteId!!.hashCode() else 0
        result = 31 * result + if (localId != null) localId!!.hashCode() else 0
        result = 31 * result + if (createdAt != null) createdAt!!.hashCode() else 0
        result = 31 * result + if (deletedAt != null) deletedAt!!.hashCode() else 0
        result = 31 * result + if (readAt != null) readAt!!.hashCode() else 0
        result = 31 * result + if (seenAt != null) seenAt!!.hashCode() else 0
        result = 31 * result + if (expiresAt != null) expiresAt!!.hashCode() else 0
        result = 31 * result + if (episode != null) episode!!.hashCode() else 0
        result = 31 * result + if (newEpisodeMessage != null) newEpisodeMessage!!.hashCode() else 0
        result = 31 * result + if (promo != null) promo!!.hashCode() else 0
        return result
    }

    /**
     * Prints only the ids and the type; timestamps and payloads are left out.
     */
    override fun toString(): String {
        return "{ Notification localId: $localId remoteId: $remoteId type: $notificationType}"
    }
}
