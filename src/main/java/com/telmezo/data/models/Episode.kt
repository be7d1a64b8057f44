/*
 * Episode holds one episode's server fields together with local playback, like and
 * offline-download state. The published, auto-published and played timestamps are kept as private
 * strings; each public setter also parses its string into a matching Date field, so the two stay
 * in step. Values given to the constructor are stored as given, and those Date fields are derived
 * only when a setter runs. The offline status and file size are exposed through getters that mask
 * live episodes and lazily read the file size from disk. Full equality covers every constructor
 * field, while equalsById compares only the id.
 */
package com.telmezo.data.models

import com.telmezo.data.util.FormatUtil
import java.io.File
import java.io.Serializable
import java.util.Date
import kotlin.math.max
import kotlin.math.min

data class Episode @JvmOverloads constructor(

    val episodeId: Int,

    var type: Type? = null,
    var title: String? = null,
    var description: String? = null,
    var descriptionFooter: String? = null,
    private var _publishedAt: String? = null,
    var publishedAtDate: Date? = null,
    var showId: Int = 0,
    var show: Show? = null,
    var authorId: Int = 0,
    var author: User? = null,
    var duration: Long = 0,
    var siteUrl: String? = null,
    var tags: List<String>? = null,
    var imageOriginalUrl: String? = null,
    var supportersClubOnly: Boolean = false,
    var likesCount: Int = 0,
    var messagesCount: Int = 0,
    var isLive247: Boolean = false,
    var isOnAir: Boolean = false,
    private var _autoPublishedAt: String? = null,
    var autoPublishedAtDate: Date? = null,
    var explicit: Boolean = false,
    var visibility: Visibility? = null,
    var encodingStatus: EncodingStatus? = null,
    var mediaUrl: String? = null,
    var bookmarkedAt: String? = null,
    var likedAt: String? = null,
    private var _playedAt: String? = null,
    var releasedAt: String? = null,
    var playedAtDate: Date? = null,
    var playedLastPosition: Long = 0,
    var offlineAt: String? = null,
    var offlineFilepath: String? = null,
    private var _offlineStatus: OfflineStatus? = OfflineStatus.NONE,
    private var _offlineFileSize: Long = 0,
    var autoDownloadedAt: String? = null,
    var unseen: Boolean = false

) : Model(episodeId), Serializable {

    enum class Visibility {
        PUBLIC, PRIVATE, LIMITED
    }

    enum class Type {
        RECORDED, LIVE, EXTERNAL, DRAFT
    }

    enum class EncodingStatus {
        PENDING, PROCESSING, READY, ERROR
    }

    enum class OfflineStatus {
        DISABLED, NONE, WAITING, DOWNLOADING, DOWNLOADED, PAUSED, FAILED
    }

    /**
     * Live episodes always report NONE through offlineStatus, so this is false for them even if a
     * download was recorded.
     */
    val hasStitchedAds: Boolean
        get() = offlineStatus == OfflineStatus.DOWNLOADED

    fun isAutoDownloaded() = autoDownloadedAt != null

    val canDownload: Boolean
        get() = !isLive()

    /**
     * The type stays nullable because the constructor can store null in _offlineStatus, but the
     * getter returns NONE when the episode cannot be downloaded.
     */
    var offlineStatus: OfflineStatus?
        get() = if (canDownload) _offlineStatus else OfflineStatus.NONE
        set(value) {
            // A null passed here is stored as NONE, so a status set through this property is never
            // null.
            _offlineStatus = value ?: OfflineStatus.NONE
        }

    // Lazily reads the size of the downloaded file when not known yet
    var offlineFileSize: Long
        get() {
            // Returns 0 unless the status is DOWNLOADED and a path exists. A cached size of 0 or
            // less triggers File.length(), which also yields 0 for a missing file, so that read
            // repeats on each call until a positive size is found.
            when {
                (offlineStatus != OfflineStatus.DOWNLOADED || offlineFilepath == null) -> return 0
                (_offlineFileSize <= 0 && offlineFilepath != null) -> _offlineFileSize =
                    File(offlineFilepath!!).length()
            }
            return _offlineFileSize
        }
        set(value) {
            // A positive value set here is returned without reading the file again.
            _offlineFileSize = value
        }

    fun isBookmarked() = bookmarkedAt != null

    /**
     * A null visibility counts as visible, so only PRIVATE or LIMITED hide an episode.
     */
    fun isHidden() = (visibility != null && visibility != Visibility.PUBLIC)

    fun isLive() = (type == Type.LIVE)

    fun isNonStopLive() = isLive247

    fun isOffline() = (offlineAt != null)

    fun isLiked() = (likedAt != null)

    /**
     * Needs both a played timestamp and a nonzero position. A position of 0 is treated as finished
     * rather than started.
     */
    fun isPartiallyPlayed() = (isPlayed() && playedLastPosition != 0L)

    fun isPlayed() = (playedAt != null)

    fun isReleased() = (releasedAt != null)

    fun isScheduled() = (autoPublishedAt != null)

    fun isPublished() = (publishedAt != null)

    /**
     * Differs from !isPublished(): an episode that is only scheduled is neither published nor
     * unpublished.
     */
    fun isUnpublished() = (publishedAt == null && autoPublishedAt == null)

    var publishedAt: String?
        get() = _publishedAt
        set(value) {
            _publishedAt = value
            // Clearing the string also clears the Date, so the two never disagree after a set.
            publishedAtDate = if(value != null) FormatUtil.parseISODateTimeUTC(value) else null
        }

    var autoPublishedAt: String?
        get() = _autoPublishedAt
        set(value) {
            _autoPublishedAt = value
            autoPublishedAtDate = if(value != null) FormatUtil.parseISODateTimeUTC(value) else null
        }

    var playedAt: String?
        get() = _playedAt
        set(value) {
            _playedAt = value
            playedAtDate = if(value != null) FormatUtil.parseISODateTimeUTC(value) else null
        }

    val existDuration: Boolean
        get() = (duration > 0)

    fun getFullDescription() : String {
        // Null parts are dropped, so a lone footer is returned without separators. With both parts
        // present they are joined by a blank line, and empty strings are still kept.
        return listOfNotNull(description, descriptionFooter).joinToString("\n\n")
    }

    // A last position of 0 counts as fully played
    fun getPlaybackProgress() : Float {
        // Clamping to at least 1 avoids dividing by zero when the duration is unknown or 0.
        val duration = max(1L, this.duration)
        // Example: duration 600000 and position 150000 give 0.25. Position 0 gives 1.0, and a
        // position past the end is capped at 1.
        val lastPosition = if(this.playedLastPosition == 0L) duration else this.playedLastPosition
        return min(1f, max(0f, (lastPosition.toFloat() / duration)))
    }

    fun getPlaybackMinutesLeft() : Int {
        val progress = 1 - getPlaybackProgress()
        // Treats duration as milliseconds. Example: duration 600000 with progress 0.25 gives 0.75
        // × 600000 / 60000 = 7.5, truncated to 7.
        return ((duration * progress) / (1000 * 60)).toInt()
    }

    /**
     * The type check smart-casts other, so the call resolves to the Episode overload below instead
     * of recursing.
     */
    override fun equalsById(other: Any?) = (other is Episode) && equalsById(other)

    fun equalsById(other: Episode?) : Boolean {
        return (other != null) && (this.episodeId == other.episodeId)
    }

    override fun equals(other: Any?) : Boolean {
        if (this === other) {
            return true
        }

        if (other !is Episode) {
            return false
        }

        // Compares the raw backing fields, not the getters. Two live episodes with different
        // stored offline statuses are therefore unequal even though both report NONE.
        if (this.episodeId != other.episodeId) return false
        if (this.type != other.type) return false
        if (this.title != other.title) return false
        if (this.description != other.description) return false
        if (this.descriptionFooter != other.descriptionFooter) return false
        if (this._publishedAt != other._publishedAt) return false
        if (this.publishedAtDate != other.publishedAtDate) return false
        if (this.showId != other.showId) return false
        if (this.show != other.show) return false
        if (this.authorId != other.authorId) return false
        if (this.author != other.author) return false
        if (this.duration != other.duration) return false
        if (this.siteUrl != other.siteUrl) return false
        if (this.tags != other.tags) return false
        if (this.imageOriginalUrl != other.imageOriginalUrl) return false
        if (this.supportersClubOnly != other.supportersClubOnly) return false
        if (this.likesCount != other.likesCount) return false
        if (this.messagesCount != other.messagesCount) return false
        if (this.isLive247 != other.isLive247) return false
        if (this.isOnAir != other.isOnAir) return false
        if (this._autoPublishedAt != other._autoPublishedAt) return false
        if (this.autoPublishedAtDate != other.autoPublishedAtDate) return false
        if (this.explicit != other.explicit) return false
        if (this.visibility != other.visibility) return false
        if (this.encodingStatus != other.encodingStatus) return false
        if (this.mediaUrl != other.mediaUrl) return false
        if (this.bookmarkedAt != other.bookmarkedAt) return false
        if (this.likedAt != other.likedAt) return false
        if (this._playedAt != other._playedAt) return false
        if (this.releasedAt != other.releasedAt) return false
        if (this.playedAtDate != other.playedAtDate) return false
        if (this.playedLastPosition != other.playedLastPosition) return false
        if (this.offlineAt != other.offlineAt) return false
        if (this.offlineFilepath != other.offlineFilepath) return false
        if (this._offlineStatus != other._offlineStatus) return false
        if (this._offlineFileSize != other._offlineFileSize) return false
        if (this.autoDownloadedAt != other.autoDownloadedAt) return false
        if (this.unseen != other.unseen) return false

        return true
    }

    override fun hashCode() : Int {
        // Uses exactly the fields compared in equals, so equal episodes hash alike; a field added
        // to one method must be added to the other. Booleans contribute 1 or 0, and nulls
        // contribute 0.
        var hashCode = episodeId.hashCode()

        hashCode = (31 * hashCode) + (type?.hashCode() ?: 0)
        hashCode = (31 * hashCode) + (title?.hashCode() ?: 0)
        hashCode = (31 * hashCode) + (description?.hashCode() ?: 0)
        hashCode = (31 * hashCode) + (descriptionFooter?.hashCode() ?: 0)
        hashCode = (31 * hashCode) + (_publishedAt?.hashCode() ?: 0)
        hashCode = (31 * hashCode) + (publishedAtDate?.hashCode() ?: 0)
        hashCode = (31 * hashCode) + showId.hashCode()
        hashCode = (31 * hashCode) + (show?.hashCode() ?: 0)
        hashCode = (31 * hashCode) + authorId.hashCode()
        hashCode = (31 * hashCode) + (author?.hashCode() ?: 0)
        hashCode = (31 * hashCode) + (duration.hashCode())
        hashCode = (31 * hashCode) + (siteUrl?.hashCode() ?: 0)
        hashCode = (31 * hashCode) + (tags?.hashCode() ?: 0)
        hashCode = (31 * hashCode) + (imageOriginalUrl?.hashCode() ?: 0)
        hashCode = (31 * hashCode) + (if (supportersClubOnly) 1 else 0)
        hashCode = (31 * hashCode) + likesCount.hashCode()
        hashCode = (31 * hashCode) + messagesCount.hashCode()
        hashCode = (31 * hashCode) + (if (isLive247) 1 else 0)
        hashCode = (31 * hashCode) + (if (isOnAir) 1 else 0)
        hashCode = (31 * hashCode) + (_autoPublishedAt?.hashCode() ?: 0)
        hashCode = (31 * hashCode) + (autoPublishedAtDate?.hashCode() ?: 0)
        hashCode = (31 * hashCode) + (if (explicit) 1 else 0)
        hashCode = (31 * hashCode) + (visibility?.hashCode() ?: 0)
        hashCode = (31 * hashCode) + (encodingStatus?.hashCode() ?: 0)
        hashCode = (31 * hashCode) + (mediaUrl?.hashCode() ?: 0)
        hashCode = (31 * hashCode) + (bookmarkedAt?.hashCode() ?: 0)
        hashCode = (31 * hashCode) + (likedAt?.hashCode() ?: 0)
        hashCode = (31 * hashCode) + (_playedAt?.hashCode() ?: 0)
        hashCode = (31 * hashCode) + (releasedAt?.hashCode() ?: 0)
        hashCode = (31 * hashCode) + (playedAtDate?.hashCode() ?: 0)
        hashCode = (31 * hashCode) + playedLastPosition.hashCode()
        hashCode = (31 * hashCode) + (offlineAt?.hashCode() ?: 0)
        hashCode = (31 * hashCode) + (offlineFilepath?.hashCode() ?: 0)
        hashCode = (31 * hashCode) + (_offlineStatus?.hashCode() ?: 0)
        hashCode = (31 * hashCode) + (_offlineFileSize.hashCode())
        hashCode = (31 * hashCode) + (autoDownloadedAt?.hashCode() ?: 0)
        hashCode = (31 * hashCode) + (if (unseen) 1 else 0)

        return hashCode
    }

    /**
     * Only the id is printed, so two episodes with different content can log the same text.
     */
    override fun toString() = "{ Episode #$episodeId }"

    companion object {
        /**
         * Fixes the Java serialization version; changing it makes previously serialized episodes
         * unreadable.
         */
        const val serialVersionUID = 1L

        const val METADATA_DELETING = "deleting_state"

        /**
         * These limits are only constants and are not enforced by the setters in this class.
         */
        const val TITLE_MAX_LENGTH = 140
        const val DESCRIPTION_MAX_LENGTH = 10000
    }

}
