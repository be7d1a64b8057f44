/*
 * Converts Draft objects to and from JSON. It covers the publishing metadata and the on-device
 * state: storage directory, file names, and upload and import states. Enum fields are stored by
 * their toString text and read back with valueOf. The nested episode goes through the episode
 * parser's encoder and decoder. The encoder's keys match the decoder's, so a draft written here
 * can be rebuilt field by field.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.json.JsonDecoder;
import com.telmezo.data.json.JsonEncoder;
import com.telmezo.data.models.Draft;
import com.telmezo.data.models.Episode;
import com.telmezo.data.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DraftJsonParser {
    
    public static final JsonEncoder ENCODER = new JsonEncoder() {
        public JSONObject encode(Draft draft) throws JSONException {
            if (draft == null) {
                return null;
            }

            JSONObject json = new JSONObject();
            json.put("draft_id", draft.getDraftId());
            json.put("created_at", draft.getCreatedAt());
            json.put("audio_file_extension", draft.getAudioFileExtension());
            json.put("published_at", draft.getPublishedAt());
            json.put("duration", draft.getDuration());
            json.put("title", draft.getTitle());
            json.put("description", draft.getDescription());
            // Tags and autoshares are written as arrays. The decoder reads them with optJSONArray,
            // so a missing array reaches toStringArray as null.
            json.put("tags", JsonUtil.toJSONArray(draft.getTags()));
            json.put("show_id", draft.getShowId());
            json.put("autoshares", JsonUtil.toJSONArray(draft.getAutoshares()));
            json.put("explicit", draft.isExplicit());
            // Enums are written by toString and read with valueOf, so a value round-trips only
            // while toString returns the constant's name.
            json.put("visibility", draft.getVisibility() != null ? draft.getVisibility().toString() : null);
            // The nested episode is written as a JSON object by the episode parser's encoder.
            json.put("episode", EpisodeJsonParser.ENCODER.encode(draft.getEpisode()));

            json.put("storage_dir", draft.getStorageDir());
            json.put("audio_file_name", draft.getAudioFilename());
            json.put("image_file_name", draft.getImageFilename());
            json.put("samples_file_name", draft.getSamplesFilename());
            json.put("upload_state", draft.getUploadState() != null ? draft.getUploadState().toString() : null);
            json.put("upload_error_message", draft.getUploadErrorMessage());
            json.put("import_state", draft.getImportState() != null ? draft.getImportState().toString() : null);
            json.put("auto_published_at", draft.getAutoPublishedAt());

            return json;
        }

        @Override
        public JSONObject encode(Object draft) throws JSONException {
            return encode((Draft) draft);
        }
    };

    public static final JsonDecoder<Draft> DECODER = new JsonDecoder<Draft>() {
        @Override
        public Draft decode(JSONObject json) throws JSONException {
            if (json == null) {
                return null;
            }

            try {
                // draft_id is the only required key, and getLong throws when it is missing.
                // Numeric and boolean fields fall back to duration 0, show_id 0 and explicit
                // false. String and enum fields become null when absent or JSON null.
                return new Draft(json.getLong("draft_id"))
                    .setCreatedAt(json.isNull("created_at") ? null : json.getString("created_at"))
                    .setAudioFileExtension(json.isNull("audio_file_extension") ? null : json.getString("audio_file_extension"))
                    .setPublishedAt(json.isNull("published_at") ? null : json.getString("published_at"))
                    .setDuration(json.optLong("duration", 0))
                    .setTitle(json.isNull("title") ? null : json.getString("title"))
                    .setDescription(json.isNull("description") ? null : json.getString("description"))
                    .setTags(JsonUtil.toStringArray(json.optJSONArray("tags")))
                    .setShowId(json.optInt("show_id", 0))
                    .setAutoshares(JsonUtil.toStringArray(json.optJSONArray("autoshares")))
                    .setExplicit(json.optBoolean("explicit", false))
                    .setVisibility(json.isNull("visibility") ? null : Episode.Visibility.valueOf(json.getString("visibility")))
                    .setEpisode(json.isNull("episode") ? null : (Episode) EpisodeJsonParser.DECODER.decode(json.getJSONObject("episode")))
                    .setStorageDir(json.isNull("storage_dir") ? null : json.getString("storage_dir"))
                    .setAudioFilename(json.isNull("audio_file_name") ? null : json.getString("audio_file_name"))
                    .setImageFilename(json.isNull("image_file_name") ? null : json.getString("image_file_name"))
                    .setSamplesFilename(json.isNull("samples_file_name") ? null : json.getString("samples_file_name"))
                    .setUploadState(json.isNull("upload_state") ? null : Draft.UploadState.valueOf(json.getString("upload_state")))
                    .setUploadErrorMessage(json.isNull("upload_error_message") ? null : json.getString("upload_error_message"))
                    .setImportState(json.isNull("import_state") ? null : Draft.ImportState.valueOf(json.getString("import_state")))
                    .setAutoPublishedAt(json.isNull("auto_published_at") ? null : json.getString("auto_published_at"));
            } catch (Exception e) {
                // Every Exception is caught, so an unknown enum name from valueOf is also reported
                // as a JSONException. For example, an upload_state that matches no constant ends
                // up here.
                throw new JSONException("Unable to parse Draft json data: " + e.getMessage());
            }
        }
    };
}
