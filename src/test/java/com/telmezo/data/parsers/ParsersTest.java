/*
 * Feeds literal JSON to the entity, list and token parsers. The entity parser expects the
 * "response" envelope, then the named entity key, then the required fields, and throws
 * JSONException when any of these is missing. The list parser keeps items with null fields and
 * returns null when its key is absent. The token is checked by encoding it, decoding it back and
 * comparing, and by parsing a body that lacks access_token.
 */
package com.telmezo.data.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.telmezo.data.api.ApiResponseEntityParser;
import com.telmezo.data.api.ApiResponseListParser;
import com.telmezo.data.api.ApiToken;
import com.telmezo.data.models.EpisodeMessage;
import com.telmezo.data.models.ShowCategory;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The JSON parsers on API payloads: the envelope, entity and list shapes, strict fields.
 */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    @Test
    public void entityParserNeedsEnvelopeKeyAndRequiredFields() throws Exception {
        // The second argument is the key looked up inside the "response" object.
        ApiResponseEntityParser<EpisodeMessage> parser = new ApiResponseEntityParser<>(EpisodeMessageJsonParser.PARSER, "message");
        EpisodeMessage message = parser.parse("{\"response\":{\"message\":{\"message_id\":4,\"episode_id\":9,"
            + "\"text\":\"hi\",\"author_id\":2,\"author_is_owner\":true,\"local_id\":null}}}");
        assertEquals(4, message.getMessageId());
        assertEquals("hi", message.getText());
        assertTrue(message.isAuthorOwner());
        assertNull(message.getLocalId());
        // The message carries no status field, yet the parsed message has status SEND_SUCCESS in
        // its metadata.
        assertEquals(EpisodeMessage.Status.SEND_SUCCESS, message.getMetadata("status"));

        // Each body drops one required level. fail() throws an AssertionError, which the
        // JSONException catch doesn't swallow.
        for (String body : new String[] {
            "{\"message\":{\"message_id\":4}}",                  // no envelope
            "{\"response\":{}}",                                 // no entity key
            "{\"response\":{\"message\":{\"text\":\"no id\"}}}",  // no message_id
        }) {
            try {
                parser.parse(body);
                fail(body);
            } catch (JSONException expected) {
            }
        }
    }

    @Test
    public void listParserDropsNullItemsAndGivesNullWithoutKey() throws Exception {
        // The second category has a JSON null name and is kept, with getName returning null.
        JSONObject json = new JSONObject("{\"categories\":[{\"category_id\":1,\"name\":\"Music\"},{\"category_id\":2,\"name\":null}]}");
        List<ShowCategory> categories = new ApiResponseListParser<>(ShowCategoryJsonParser.PARSER, "categories").parse(json);
        assertEquals(2, categories.size());
        assertEquals("Music", categories.get(0).getName());
        assertNull(categories.get(1).getName());
        // An absent key gives null, not an empty list.
        assertNull(new ApiResponseListParser<>(ShowCategoryJsonParser.PARSER, "missing").parse(json));
    }

    @Test
    public void tokenEncodesAndDecodesBack() throws Exception {
        // No refresh token is set, so the decoded token must also have none.
        ApiToken token = new ApiToken("abc").setExpiresIn(60).setScope("basic");
        ApiToken back = (ApiToken) ApiTokenJsonParser.DECODER.decode(ApiTokenJsonParser.ENCODER.encode(token));
        assertEquals(token, back);
        assertEquals(60, back.getExpiresIn());
        assertEquals("basic", back.getScope());
        assertNull(back.getRefreshToken());
        try {
            // The body has a token type and an expiry but no access_token, which alone must make
            // parsing throw.
            ApiTokenJsonParser.PARSER.parse(null, "{\"token_type\":\"bearer\",\"expires_in\":1}");
            fail("no access_token");
        } catch (JSONException expected) {
        }
    }
}
