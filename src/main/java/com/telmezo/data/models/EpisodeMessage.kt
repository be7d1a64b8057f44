/*
 * Holds one episode message with its author and source-app details, and decides when two instances
 * stand for the same message. Full equality compares every property. Identity matching goes by the
 * message ID when both sides have a nonzero one, and otherwise by the local ID, so two copies can
 * still match when either lacks a message ID. The Status flags and the metadata key constants go
 * with the metadata map inherited from Model.
 */
package com.telmezo.data.models

import com.telmezo.data.util.StringUtil
import java.io.Serializable

/**
 * messageId is also passed to Model as its modelId. Both the identity check and hashCode treat 0
 * as having no message ID.
 */
data class EpisodeMessage @JvmOverloads constructor(
        var messageId: Int,
        var localId: String? = null,
        var episodeId: Int = 0,
        var episodeType: EpisodeType = EpisodeType.RECORDED,
        var text: String? = null,
        var createdAt: String? = null,
        var authorId: Int = 0,
        var authorFullname: String? = null,
        var authorSiteUrl: String? = null,
        var authorImageOriginalUrl: String? = null,
        var isAuthorOwner: Boolean = false,
        var appName: String? = null,
        var appUrl: String? = null) : Model(messageId), Serializable {

    /**
     * Episode type
     */
    enum class EpisodeType {
        RECORDED, LIVE // Recorded episode, live episode
    }

    /**
     * isPending is true only for the four in-progress states, and isFailure only for the four
     * *_FAILURE states, so every *_SUCCESS state has both flags false.
     */
    enum class Status(val isPending: Boolean, val isFailure: Boolean) {
        SENDING(true, false),
        SEND_SUCCESS(false, false),
        SEND_FAILURE(false, true),
        DELETING(true, false),
        DELETE_SUCCESS(false, false),
        DELETE_FAILURE(false, true),
        BANNING(true, false),
        BAN_SUCCESS(false, false),
        BAN_FAILURE(false, true),
        REPORTING(true, false),
        REPORT_SUCCESS(false, false),
        REPORT_FAILURE(false, true)
    }

    /**
     * Compare by message ID, falling back to the local ID.
     */
    private fun equalsById(message: EpisodeMessage?): Boolean {
        if (message == null) {
            return false
        }

        // Compare message Id (if available)
        if (messageId != 0 && message.messageId != 0 && messageId == message.messageId) {
            return true
        }

        // Compare local Id (if available)
        return if (!StringUtil.isEmpty(localId) && !StringUtil.isEmpty(message.localId) && localId == message.localId) {
            true
        } else false

    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EpisodeMessage) return false

        if (messageId != other.messageId) return false
        if (localId != other.localId) return false
        if (episodeId != other.episodeId) return false
        if (episodeType != other.episodeType) return false
        if (text != other.text) return false
        if (createdAt != other.createdAt) return false
        if (authorId != other.authorId) return false
        if (authorFullname != other.authorFullname) return false
        if (authorSiteUrl != other.authorSiteUrl) return false
        if (authorImageOriginalUrl != other.authorImageOriginalUrl) return false
        if (isAuthorOwner != other.isAuthorOwner) return false
        if (appName != other.appName) return false
        if (appUrl != other.appUrl) return false

        return true
    }

    /**
     * Rejects anything that is not an EpisodeMessage, replacing Model's plain modelId comparison
     * with the nonzero-ID and local-ID rules above.
     */
    override fun equalsById(model: Any?): Boolean {
        return model is EpisodeMessage && equalsById(model as EpisodeMessage?)

    }

    /**
     * Hashes only the IDs, which stays consistent with equals because equal messages share both
     * IDs; for example, messageId 42 hashes to 42, while messageId 0 with a null localId hashes to
     * 1.
     */
    override fun hashCode(): Int {
        if (messageId != 0) {
            return messageId
        }

        return localId?.hashCode() ?: 1
    }

    companion object {

        /**
         * Metadata key flagging a new message
         */
        const val METADATA_NEW = "new"

        /**
         * Metadata key for the message status
         */
        const val METADATA_STATUS = "status"

        /**
         * Serial version UID for serialization
         */
        const val serialVersionUID = 1L
    }
}
