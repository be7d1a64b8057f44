/*
 * Tests UrlUtil.buildUrl, which fills :name: placeholders in a URL from a string map and appends
 * the remaining entries as a query; it leaves the URL unchanged when there is nothing to add and
 * gives null for a null URL.
 */
package com.telmezo.data.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Collections;

import org.junit.Test;

public class UrlUtilTest {

    @Test
    public void fillsPlaceholdersAndAppendsTheRestAsEncodedQuery() {
        // user_id fills its placeholder and is not repeated in the query. The other keys follow in
        // the order given, with a space becoming + and & becoming %26. The entry with a null value
        // does not appear.
        assertEquals("https://api.test/v2/users/5/shows?limit=10&q=a+b%26c",
                UrlUtil.buildUrl("https://api.test/v2/users/:user_id:/shows",
                        ObjectUtil.mapStrings("user_id", 5, "limit", 10, "q", "a b&c", "skipped", null)));

        // a path value is encoded for a path; an existing query and fragment are kept in place
        assertEquals("https://w.test/p/a%20b?x=1&utm=s#top",
                UrlUtil.buildUrl("https://w.test/p/:name:?x=1#top", ObjectUtil.mapStrings("name", "a b", "utm", "s")));
    }

    @Test
    public void leavesUrlAloneWithoutParams() {
        assertEquals("https://w.test/a", UrlUtil.buildUrl("https://w.test/a", null));
        assertEquals("https://w.test/a", UrlUtil.buildUrl("https://w.test/a", Collections.<String, String>emptyMap()));
        assertNull(UrlUtil.buildUrl(null, ObjectUtil.mapStrings("a", "b")));
    }
}
