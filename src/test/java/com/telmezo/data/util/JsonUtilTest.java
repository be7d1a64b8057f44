/*
 * Tests JsonUtil's conversions between org.json values and Java values. A one-field encoder and
 * decoder turn a String into an object with a name key and back. With them, the first test checks
 * the safe encode and decode calls and the list helpers. The second test covers primitive arrays,
 * string arrays holding null, and the generic and string maps.
 */
package com.telmezo.data.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telmezo.data.json.JsonDecoder;
import com.telmezo.data.json.JsonEncoder;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class JsonUtilTest {

    /**
     * Wraps the string under a single name key; DECODER reads the same key, so the two round-trip.
     */
    private static final JsonEncoder<String> ENCODER = new JsonEncoder<String>() {
        @Override
        public JSONObject encode(String name) throws JSONException {
            return new JSONObject().put("name", name);
        }
    };

    private static final JsonDecoder<String> DECODER = new JsonDecoder<String>() {
        @Override
        public String decode(JSONObject json) throws JSONException {
            // getString throws JSONException when the key is absent, and safeJsonDecode turns that
            // into the null asserted below.
            return json.getString("name");
        }
    };

    @Test
    public void modelsRoundTripAndFailuresGiveNull() throws Exception {
        assertEquals("{\"name\":\"a\"}", JsonUtil.safeJsonEncode("a", ENCODER));
        assertEquals("a", JsonUtil.<String>safeJsonDecode("{\"name\":\"a\"}", DECODER));
        // An absent key, text that is not JSON and null input all give null instead of throwing.
        assertNull(JsonUtil.safeJsonDecode("{\"other\":1}", DECODER));
        assertNull(JsonUtil.safeJsonDecode("not json", DECODER));
        assertNull(JsonUtil.safeJsonDecode(null, DECODER));

        JSONArray array = JsonUtil.toJSONArray(Arrays.asList("a", "b"), ENCODER);
        List<String> names = JsonUtil.fromJSONArray(array, DECODER);
        assertEquals(Arrays.asList("a", "b"), names);
    }

    @Test
    public void plainValuesAndMaps() throws Exception {
        // The second argument sets the decimals kept: 0.1234567 rounded to 6 places is 0.123457.
        assertEquals(0.123457, JsonUtil.toJSONArray(new double[] { 0.1234567 }, 6).getDouble(0), 0);
        assertArrayEquals(new double[] { 0.5, 2 }, JsonUtil.toDoubleArray(new JSONArray("[0.5,2]")), 0);
        assertArrayEquals(new int[] { 3, 4 }, JsonUtil.toIntArray(JsonUtil.toJSONArray(new int[] { 3, 4 })));
        // A JSON null inside a string array comes back as a Java null.
        assertArrayEquals(new String[] { "x", null }, JsonUtil.toStringArray(new JSONArray("[\"x\",null]")));

        JSONObject json = new JSONObject("{\"a\":1,\"b\":null,\"c\":{\"d\":[1,\"e\"]}}");
        // JSON null becomes Java null, nested objects become Maps and arrays become Lists, as the
        // checks on b and c show.
        Map<String, Object> generic = JsonUtil.toGenericHashMap(json);
        assertNull(generic.get("b"));
        assertEquals(Arrays.asList(1, "e"), ((Map<?, ?>) generic.get("c")).get("d"));
        // Converting the map back gives the same JSON text as the input, including the null under
        // b.
        assertEquals(json.toString(), JsonUtil.fromGenericHashMap(generic).toString());

        // Non-string values become their string forms, so 1 is stored as "1" and written back as a
        // quoted string.
        Map<String, String> strings = JsonUtil.toStringHashMap(new JSONObject("{\"a\":1,\"b\":\"x\"}"));
        assertEquals("1", strings.get("a"));
        assertEquals("{\"a\":\"1\",\"b\":\"x\"}", JsonUtil.fromStringHashMap(strings).toString());
    }
}
