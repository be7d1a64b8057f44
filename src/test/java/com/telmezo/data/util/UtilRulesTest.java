/*
 * Tests small helpers from data.util and lib.util: choosing a size step, clamping and random
 * ranges, merging string maps, joining values, mapping lists with nulls dropped, an LruCache
 * seeded from a map, and SQL IN clauses built from enum arrays.
 */
package com.telmezo.data.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class UtilRulesTest {

    @Test
    public void imageSizeStepsPickTheFittingThreshold() {
        int[] steps = { 80, 160, 320 };
        // atLeastOrHigher gives the first step not below the value, or the largest step when none
        // is: 100 gives 160 and 900 gives 320.
        assertEquals(160, MathUtil.atLeastOrHigher(100, steps));
        assertEquals(320, MathUtil.atLeastOrHigher(900, steps));
        // closest picks the nearest step: 100 is 20 from 80 and 60 from 160, so 80.
        assertEquals(80, MathUtil.closest(100, steps));
        assertEquals(320, MathUtil.closest(900, steps));

        // 300 lies above the range 0 to 255 and comes back as 255.
        assertEquals(255, com.telmezo.lib.util.MathUtil.between(0, 255, 300));
        // Fifty draws must all stay between 0 and 2 inclusive.
        for (int i = 0; i < 50; i++) {
            int value = com.telmezo.lib.util.MathUtil.random(0, 2);
            assertTrue(value >= 0 && value <= 2);
        }
    }

    @Test
    public void mapsAndListsKeepOrderAndDropNulls() {
        // Later maps override earlier keys, a null map is skipped and numbers become strings; a
        // keeps its first position.
        Map<String, String> merged = ObjectUtil.merge(ObjectUtil.mapStrings("a", 1, "b", "x"), ObjectUtil.mapStrings("b", "y"), null);
        assertEquals("{a=1, b=y}", merged.toString());
        assertEquals("1,2", StringUtil.implode(new int[] { 1, 2 }, ","));
        assertEquals("a - b", StringUtil.implode(Arrays.asList("a", "b"), " - "));
        // Elements mapped to null are left out, so 1, 2, 3 gives 2 and 6.
        assertEquals(Arrays.asList(2, 6), FunctionalUtil.map(Arrays.asList(1, 2, 3), (Integer i) -> i == 2 ? null : i * 2));

        LinkedHashMap<String, String> restored = new LinkedHashMap<>();
        restored.put("old", "1");
        restored.put("mid", "2");
        restored.put("new", "3");
        // With capacity 2, seeding from three entries in insertion order keeps the last two and
        // evicts old.
        assertEquals("[mid, new]", new LruCache<>(restored, 2).snapshot().keySet().toString());
    }

    private enum Type { NEW_EPISODE, NEW_EPISODE_MESSAGE }

    @Test
    public void sqlInConditionHasOnePlaceholderPerValue() {
        Type[] types = { Type.NEW_EPISODE, Type.NEW_EPISODE_MESSAGE };
        // One ? per value after the given operator; the values travel separately as enum names.
        assertEquals(" AND notification_type IN (?,?)", SqlUtil.generateSqlInCondition("notification_type", "AND", types));
        assertArrayEquals(new String[] { "NEW_EPISODE", "NEW_EPISODE_MESSAGE" }, SqlUtil.generateSqlInParameters(types));
        // null gives an empty clause and no parameters, so a caller can append the result without
        // checking.
        assertEquals("", SqlUtil.generateSqlInCondition("notification_type", "AND", null));
        assertEquals(0, SqlUtil.generateSqlInParameters(null).length);
    }
}
