package com.telmezo.android.studio.editing.tags;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TagsPickerDialogTest {

    /**
     * Tags are split on commas and new lines, trimmed, lower-cased, with inner blanks collapsed;
     * empty tags and repeats are dropped and the typed order is kept.
     */
    @Test
    public void parseTags() {
        assertArrayEquals(new String[] { "news", "tech talk", "music" },
                TagsPickerDialog.parseTags(" News ,Tech   Talk,\n, music,news "));
        assertArrayEquals(new String[0], TagsPickerDialog.parseTags(" , "));
    }
}
