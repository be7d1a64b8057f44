/*
 * Stands in for the app's backend (its /v2, /oauth2 and /help API, the search host and the iTunes
 * Search API): the in-memory records the stand-in server keeps, and their JSON as the app's
 * parsers read it (com.telmezo.data.parsers, recording.parsers). See ApiServer for the routes.
 */
package standin.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ApiData {

    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);
    static final String[] PLATFORMS = {"TELMEZO", "ITUNES", "SPOTIFY", "IHR", "GOOGLE-PODCASTS", "CASTBOX",
        "DEEZER", "PODCAST-ADDICT", "PODCHASER", "JIO-SAAVN", "AMAZON"};
    /** Basic-plan storage, in ms of audio. */
    static final long BASIC_STORAGE_MS = 3L * 3600000L;
    static final long BASIC_BROADCAST_MS = 3600000L;

    private ApiData() {
    }

    static String format(long millis) {
        return millis <= 0 ? null : DATE_TIME.format(Instant.ofEpochMilli(millis));
    }

    /** Parses "yyyy-MM-dd HH:mm:ss" (UTC); -1 when it does not parse. */
    static long parse(String value) {
        try {
            return java.time.LocalDateTime.parse(value.trim(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                .toInstant(ZoneOffset.UTC).toEpochMilli();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static LocalDate day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate();
    }

    static Object orNull(Object value) {
        return value == null ? JSONObject.NULL : value;
    }

    static JSONObject json(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                json.put((String) pairs[i], orNull(pairs[i + 1]));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    static final class User {
        final int id;
        String fullname, email, passwordHash, salt, permalink, description;
        Integer imageId;
        long createdAt, lastActivity;
        String plan = "basic";
        final Map<String, Object> features = new LinkedHashMap<>();
        String facebookId, twitterId, googleId;
        boolean youtubeConnected;
        final Map<String, String> facebookPages = new LinkedHashMap<>();
        String fbPageId, fbPageName;
        final Set<Integer> blocked = new LinkedHashSet<>();
        final Set<Integer> following = new LinkedHashSet<>();

        User(int id, long now) {
            this.id = id;
            this.createdAt = now;
            applyPlan("basic");
        }

        /** Resets the features to the plan's own. */
        void applyPlan(String newPlan) {
            plan = newPlan;
            boolean pro = !"basic".equals(newPlan);
            features.clear();
            features.put("audio_storage_limit", pro ? null : BASIC_STORAGE_MS);
            features.put("broadcast_enabled", pro);
            features.put("broadcast_nonstop_enabled", pro);
            features.put("broadcast_time_limit", pro ? 4 * BASIC_BROADCAST_MS : BASIC_BROADCAST_MS);
            features.put("ihr_submit_enabled", pro);
            features.put("ihr_talent_enabled", false);
            features.put("share_fb_enabled", true);
            features.put("share_tw_enabled", true);
            features.put("share_yt_enabled", pro);
            features.put("share_ihr_enabled", pro);
        }
    }

    static final class Show {
        final int id;
        int authorId;
        String title, description, email, websiteUrl, twitterName, skypeName, telNumber, smsNumber, language;
        String visibility = "PUBLIC";
        Integer categoryId, imageId;
        long createdAt;
        boolean deleted;
        /** Platform API name to [status, rejected_reason, podcast_url]. */
        final Map<String, String[]> distributions = new LinkedHashMap<>();

        Show(int id, long now) {
            this.id = id;
            this.createdAt = now;
        }
    }

    static final class Episode {
        final int id;
        int authorId, showId;
        String title, description, visibility = "PUBLIC", type = "DRAFT", encodingStatus = "PENDING";
        final List<String> tags = new ArrayList<>();
        final List<String> autoshares = new ArrayList<>();
        boolean explicit, ihrPublish = true, deleted, notified;
        Integer imageId;
        long createdAt, publishedAt, autoPublishedAt, encodedAt, duration;
        byte[] media;
        String mediaType;
        /** Liker id to time; plays and downloads as times (live plays flagged). */
        final Map<Integer, Long> likes = new LinkedHashMap<>();
        final List<long[]> plays = new ArrayList<>();
        final List<Long> downloads = new ArrayList<>();

        Episode(int id, long now) {
            this.id = id;
            this.createdAt = now;
        }

        boolean isListenable(long now) {
            return !deleted && "READY".equals(encodingStatus) && "PUBLIC".equals(visibility)
                && publishedAt > 0 && publishedAt <= now;
        }
    }

    static final class Message {
        final int id;
        int episodeId, authorId;
        String text, localId, appName;
        long createdAt;
        boolean deleted;

        Message(int id, long now) {
            this.id = id;
            this.createdAt = now;
        }
    }

    static final class Notification {
        final int id;
        final int userId;
        final String type;
        int episodeId, messageAuthorId;
        String messageText;
        boolean grouped;
        JSONObject promo;
        long createdAt, readAt, seenAt, deletedAt, revision;

        Notification(int id, int userId, String type, long now) {
            this.id = id;
            this.userId = userId;
            this.type = type;
            this.createdAt = now;
        }
    }

    /**
     * Duration in ms of an MPEG audio layer III stream (ID3v2 tag skipped), or -1 when the bytes
     * hold no such frame.
     */
    static long mp3Duration(byte[] b) {
        int[] rates1 = {32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
        int[] rates2 = {8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
        int[] sampleRates = {44100, 48000, 32000};
        int i = 0;
        if (b.length > 10 && b[0] == 'I' && b[1] == 'D' && b[2] == '3') {
            i = 10 + (((b[6] & 0x7f) << 21) | ((b[7] & 0x7f) << 14) | ((b[8] & 0x7f) << 7) | (b[9] & 0x7f));
        }
        double ms = 0;
        int frames = 0;
        while (i + 4 <= b.length) {
            int h = ((b[i] & 0xff) << 24) | ((b[i + 1] & 0xff) << 16) | ((b[i + 2] & 0xff) << 8) | (b[i + 3] & 0xff);
            int version = (h >> 19) & 3, layer = (h >> 17) & 3, rate = (h >> 12) & 15, sr = (h >> 10) & 3;
            if ((h & 0xFFE00000) != 0xFFE00000 || version == 1 || layer != 1 || rate == 0 || rate == 15 || sr == 3) {
                i++;
                continue;
            }
            boolean mpeg1 = version == 3;
            int sampleRate = sampleRates[sr] / (mpeg1 ? 1 : (version == 2 ? 2 : 4));
            int bitrate = (mpeg1 ? rates1 : rates2)[rate - 1] * 1000;
            int length = (mpeg1 ? 144 : 72) * bitrate / sampleRate + ((h >> 9) & 1);
            if (i + length > b.length + 1) {
                break;
            }
            ms += (mpeg1 ? 1152 : 576) * 1000.0 / sampleRate;
            frames++;
            i += length;
        }
        return frames == 0 ? -1 : Math.round(ms);
    }
}
