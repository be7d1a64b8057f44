package com.telmezo.data.models

import com.telmezo.data.util.ObjectUtil
import java.io.Serializable

/**
 * JvmOverloads lets Java callers build a Show from just showId and rely on the defaults. showId is
 * the only immutable property and is also passed to Model.
 */
data class Show @JvmOverloads constructor(
    val showId: Int,
    var title: String? = null,
    var description: String? = null,
    var siteUrl: String? = null,

    var authorId: Int = 0,
    var author: User? = null,

    var email: String? = null,
    var websiteUrl: String? = null,
    var facebookUrl: String? = null,
    var twitterName: String? = null,
    var skypeName: String? = null,
    var smsNumber: String? = null,
    var telephoneNumber: String? = null,

    var imageOriginalUrl: String? = null,
    var lastEpisodeAt: String? = null,

    var episodesSorting: String? = null,

    var category: ShowCategory? = null,
    var supportersClubEnabled: Boolean = false,
    var supportersClubOnly: Boolean = false,

    // Episodes counts
    var listenableEpisodesCount: Int = 0,
    var editableEpisodesCount: Int = 0,

    var ihrStatus: String? = null,

    var language: String? = null,

    var facebookPageId: String? = null,
    var facebookPageName: String? = null,

    var nextEpisodeSuggestedTitle: String? = null,

    var distributions: List<ShowDistribution>? = null,
    var distributionsDuplicationWarning: Boolean = false,

    var rssFeedUrl: String? = null,

    var visibility: Visibility? = null,

    var favoritedAt: String? = null,
    var lastSeenAt: String? = null,
    var autoDownloadEnabled: Boolean = false,
    var notificationsEnabled: Boolean = false,

    var overrideEpisodesSorting: String? = null,

    var supportedAt: String? = null
) : Model(showId), Serializable {

    /**
     * Show visibility.
     */
    enum class Visibility {
        PUBLIC,
        PRIVATE,
        LIMITED
    }


    /**
     * Check if the user show can be deleted.
     *
     * @return TRUE if the show can be deleted, otherwise FALSE.
     */
    fun canBeDeleted(): Boolean{
        // Only editable episodes block deletion; listenableEpisodesCount plays no part.
        return editableEpisodesCount == 0
    }

    /**
     * Check if the show can be shared.
     *
     * @return TRUE if the show can be shared, otherwise FALSE.
     */
    fun canBeShared(): Boolean {
        // A missing visibility is read as PUBLIC through safeVisibility, so a show without
        // visibility data can be shared.
        return safeVisibility == Visibility.PUBLIC
    }

    /**
     * Compare the show against another.
     *
     * @param other Object to compare to.
     *
     * @return TRUE if equals, otherwise FALSE.
     */
    override fun equals(other: Any?): Boolean {
        // Every property is compared here, while the generated data-class equality would cover the
        // same constructor properties. When adding a property, add it here and to hashCode, or
        // equal shows may hash differently.
        if (this === other) return true
        if (other !is Show) return false

        if (showId != other.showId) return false

        if (title != other.title) return false
        if (description != other.description) return false
        if (siteUrl != other.siteUrl) return false

        if(authorId != other.authorId) return false
        if(author != other.author) return false

        if(email != other.email) return false
        if(websiteUrl != other.websiteUrl) return false
        if(facebookUrl != other.facebookUrl) return false
        if(twitterName != other.twitterName) return false
        if(skypeName != other.skypeName) return false
        if(smsNumber != other.smsNumber) return false
        if(telephoneNumber != other.telephoneNumber) return false

        if(imageOriginalUrl != other.imageOriginalUrl) return false
        if(lastEpisodeAt != other.lastEpisodeAt) return false

        if(episodesSorting != other.episodesSorting) return false

        if(category != other.category) return false
        if(supportersClubEnabled != other.supportersClubEnabled) return false
        if(supportersClubOnly != other.supportersClubOnly) return false

        if(listenableEpisodesCount != other.listenableEpisodesCount) return false
        if(editableEpisodesCount != other.editableEpisodesCount) return false

        // Ihr status
        if(ihrStatus != other.ihrStatus) return false

        if(language != other.language) return false

        if(facebookPageId != other.facebookPageId) return false
        if(facebookPageName != other.facebookPageName) return false

        if(nextEpisodeSuggestedTitle != other.nextEpisodeSuggestedTitle) return false

        if(distributions != other.distributions) return false
        if(distributionsDuplicationWarning != other.distributionsDuplicationWarning) return false

        if(rssFeedUrl != other.rssFeedUrl) return false

        if(visibility != other.visibility) return false

        if(favoritedAt != other.favoritedAt) return false
        if(lastSeenAt != other.lastSeenAt) return false
        if(autoDownloadEnabled != other.autoDownloadEnabled) return false
        if(notificationsEnabled != other.notificationsEnabled) return false

        if(overrideEpisodesSorting != other.overrideEpisodesSorting) return false
        if(supportedAt != other.supportedAt) return false

        return true
    }

    /**
     * Compare only the show id against another object.
     *
     * @param other Object to compare to.
     *
     * @return TRUE if id's are equal, otherwise FALSE.
     */
    fun equalsById(other: Show?): Boolean {
        return other != null && showId == other.showId
    }

    /**
     * Any non-Show, including null, is never equal by id. Otherwise this delegates to the Show
     * overload, so both paths compare only showId.
     */
    override fun equalsById(other: Any?): Boolean {
        return other is Show && equalsById(other)
    }

    /**
     * Check if the show has at least one contact defined.
     *
     * @return TRUE if the show has some contact, otherwise FALSE.
     */
    fun hasContacts(): Boolean {
        // Only null counts as missing, so an empty string still counts as a contact.
        return email != null
                || websiteUrl != null
                || facebookUrl != null
                || twitterName != null
                || skypeName != null
                || telephoneNumber != null
                || smsNumber != null
    }

    /**
     * Check if the show info section has content.
     *
     * @return TRUE if the info section has content, otherwise FALSE.
     */
    fun hasInfoSection(): Boolean {
        // A locked supporters-club-only show counts as having info even with no description or
        // contacts.
        return isSupportersClubOnlyLocked()
                || description != null
                || hasContacts()
    }

    /**
     * Check if the show has new episodes, which haven't been seen by the user.
     *
     * @return TRUE if the show has episodes not seen by the user yet, otherwise FALSE.
     */
    fun hasNewEpisodes(): Boolean {
        // Timestamps are compared as strings, so this only orders correctly when both use the same
        // fixed-width, year-first format. A show with no lastEpisodeAt never has new episodes, and
        // one never seen (null lastSeenAt) has new episodes as soon as any exist.
        return lastEpisodeAt != null
                && (lastSeenAt == null || lastEpisodeAt!! > lastSeenAt!!)
    }

    /**
     * Hash code implementation.
     *
     * @return Hash code.
     */
    override fun hashCode(): Int {
        // This must combine exactly the properties equals compares. Because most properties are
        // mutable, changing one changes the hash, so a Show mutated while inside a HashSet or used
        // as a HashMap key can no longer be found. Int overflow simply wraps.
        var result = showId.hashCode()

        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (siteUrl?.hashCode() ?: 0)

        result = 31 * result + authorId.hashCode()
        result = 31 * result + (author?.hashCode() ?: 0)

        result = 31 * result + (email?.hashCode() ?: 0)
        result = 31 * result + (websiteUrl?.hashCode() ?: 0)
        result = 31 * result + (facebookUrl?.hashCode() ?: 0)
        result = 31 * result + (twitterName?.hashCode() ?: 0)
        result = 31 * result + (skypeName?.hashCode() ?: 0)
        result = 31 * result + (smsNumber?.hashCode() ?: 0)
        result = 31 * result + (telephoneNumber?.hashCode() ?: 0)

        result = 31 * result + (imageOriginalUrl?.hashCode() ?: 0)
        result = 31 * result + (lastEpisodeAt?.hashCode() ?: 0)

        result = 31 * result + (episodesSorting?.hashCode() ?: 0)

        result = 31 * result + (category?.hashCode() ?: 0)
        result = 31 * result + (if (supportersClubEnabled) 1 else 0)
        result = 31 * result + (if (supportersClubOnly) 1 else 0)
        result = 31 * result + listenableEpisodesCount.hashCode()
        result = 31 * result + editableEpisodesCount.hashCode()

        // Ihr status
        result = 31 * result + (ihrStatus?.hashCode() ?: 0)

        result = 31 * result + (language?.hashCode() ?: 0)

        result = 31 * result + (facebookPageId?.hashCode() ?: 0)
        result = 31 * result + (facebookPageName?.hashCode() ?: 0)

        result = 31 * result + (nextEpisodeSuggestedTitle?.hashCode() ?: 0)

        result = 31 * result + (distributions?.hashCode() ?: 0)
        result = 31 * result + (if (distributionsDuplicationWarning) 1 else 0)

        result = 31 * result + (rssFeedUrl?.hashCode() ?: 0)

        result = 31 * result + (visibility?.hashCode() ?: 0)

        result = 31 * result + (favoritedAt?.hashCode() ?: 0)
        result = 31 * result + (lastSeenAt?.hashCode() ?: 0)
        result = 31 * result + (if (autoDownloadEnabled) 1 else 0)
        result = 31 * result + (if (notificationsEnabled) 1 else 0)

        result = 31 * result + (overrideEpisodesSorting?.hashCode() ?: 0)
        result = 31 * result + (supportedAt?.hashCode() ?: 0)

        return result
    }

    /**
     * Check if this show episodes sorting is different than the show owner preference.
     *
     * @return   TRUE if the current user sorting override
     *           the show original sorting, otherwise FALSE.
     */
    fun isEpisodesSortingReversed(): Boolean {
        // The result is false when either sorting is null, and also when the override matches the
        // owner's sorting. It compares values only, so it means "reversed" only while the two
        // sorting constants are the only values used.
        return (episodesSorting != null)
                && (overrideEpisodesSorting != null && episodesSorting != overrideEpisodesSorting)
    }

    /**
     * Check if the show has been favorited by the authenticated user.
     *
     * @return TRUE if the show is favorite for the authenticated user, otherwise FALSE.
     */
    fun isFavorite(): Boolean {
        return favoritedAt != null
    }

    /**
     * Check if the show has been IHR approved.
     *
     * @return TRUE if the show is IHR approved, otherwise FALSE.
     */
    fun isIhrApproved(): Boolean {
        // The comparison goes through ObjectUtil because ihrStatus may be null. It matches the
        // literal "APPROVED".
        return ObjectUtil.safeEquals(ihrStatus, "APPROVED")
    }

    /**
     * Check if the show has been supported by the user.
     *
     * @return TRUE if the user supports the show, otherwise FALSE.
     */
    fun isSupported(): Boolean {
        return supportedAt != null
    }

    /**
     * Check if supporters club only episodes are locked.
     *
     * @return TRUE if the show is supporters club only and not supported by the user, otherwise FALSE.
     */
    fun isSupportersClubOnlyLocked(): Boolean {
        // Supporting the show, meaning a non-null supportedAt, unlocks it; supportersClubEnabled
        // is not checked.
        return supportersClubOnly && supportedAt == null
    }

    /**
     * To string.
     *
     * @return String.
     */
    override fun toString(): String {
        // This replaces the generated data-class toString, so the output shows only the id and no
        // contact or URL fields.
        return "{ Show #$showId }"
    }

    /**
     * Get the user episodes sorting, taking in account its preference.
     *
     * @return User episodes sorting.
     */
    val userEpisodesSorting: String?
        get() = overrideEpisodesSorting ?: episodesSorting

    /**
     * Get the safe visibility.
     *
     * @return Safe visibility.
     */
    val safeVisibility: Visibility
        get() = visibility ?: Visibility.PUBLIC

    /**
     * The sorting constants are the values compared against episodesSorting and
     * overrideEpisodesSorting.
     */
    companion object {
        // Constants
        const val SORTING_OLDEST = "oldest"
        const val SORTING_NEWEST = "newest"

        // Property constraints
        const val TITLE_MAX_LENGTH = 40
        /**
         * These limits are not enforced anywhere in this class.
         */
        const val DESCRIPTION_MAX_LENGTH = 10000
    }
}
