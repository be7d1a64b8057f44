/*
 * Describes a new message posted on an episode, bundling the episode's title, image and show with
 * the message's author and text. Its modelId is the episode ID, so Model's equalsById treats any
 * two such messages on the same episode as the same model, while equals and hashCode compare all
 * eight constructor values.
 */
package com.telmezo.data.models

class NewEpisodeMessage(
        val episodeId: Int,
        val episodeAuthorId: Int,
        val episodeTitle: String,
        val episodeImageUrl: String,
        val showTitle: String,
        val messageAuthorId: Int,
        val messageAuthorFullName: String?,
        val messageText: String?) : Model(episodeId) {

    /**
     * Whether this message is marked as grouped.
     */
    var isGroupedMessageText: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NewEpisodeMessage) return false

        if (episodeId != other.episodeId) return false
        if (episodeAuthorId != other.episodeAuthorId) return false
        if (episodeTitle != other.episodeTitle) return false
        if (episodeImageUrl != other.episodeImageUrl) return false
        if (showTitle != other.showTitle) return false
        if (messageAuthorId != other.messageAuthorId) return false
        if (messageAuthorFullName != other.messageAuthorFullName) return false
        if (messageText != other.messageText) return false

        return true
    }

    /**
     * Folds the same eight values that equals uses with the usual 31 multiplier, using 0 for a
     * null author name or text. isGroupedMessageText is left out of equals, hashCode and toString,
     * so changing it keeps the instance equal and its hash unchanged.
     */
    override fun hashCode(): Int {
        var result = episodeId.hashCode()
        result = 31 * result + episodeAuthorId.hashCode()
        result = 31 * result + episodeTitle.hashCode()
        result = 31 * result + episodeImageUrl.hashCode()
        result = 31 * result + showTitle.hashCode()
        result = 31 * result + messageAuthorId.hashCode()
        result = 31 * result + (messageAuthorFullName?.hashCode() ?: 0)
        result = 31 * result + (messageText?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "NewEpisodeMessage(episodeId=$episodeId, episodeAuthorId=$episodeAuthorId, episodeTitle=$episodeTitle, " +
                "episodeImageUrl=$episodeImageUrl, showTitle=$showTitle, messageAuthorId=$messageAuthorId, " +
                "messageAuthorFullName=$messageAuthorFullName, messageText=$messageText)"
    }
}
