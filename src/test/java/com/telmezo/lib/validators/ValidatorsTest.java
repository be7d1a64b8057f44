/*
 * Probes the static check methods of EpisodeValidators, ShowValidators, UserValidators and
 * CommonValidators. Each returns 0 when a value is accepted and non-zero otherwise, and the tests
 * compare only zero against non-zero, never a specific code. Length tests sit exactly on each
 * limit and one character past it, using repeat to build the strings.
 */
package com.telmezo.lib.validators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ValidatorsTest {

    private static String repeat(int count) {
        // A new char array is all '\0', so replacing that character gives count copies of 'a'; a
        // count of 0 gives an empty string.
        return new String(new char[count]).replace('\0', 'a');
    }

    @Test
    public void lengthLimitsCountTrimmedText() {
        // required titles and names: blank fails, the limit itself passes, one more fails
        assertNotEquals(0, EpisodeValidators.checkTitle(null));
        assertNotEquals(0, EpisodeValidators.checkTitle("   "));
        // 140 letters with two spaces on each side pass, so the padding is trimmed before the 140
        // limit is counted.
        assertEquals(0, EpisodeValidators.checkTitle("  " + repeat(140) + "  "));
        assertNotEquals(0, EpisodeValidators.checkTitle(repeat(141)));
        // Limits differ per field: 40 for show titles, 30 for user full names.
        assertEquals(0, ShowValidators.checkTitle(repeat(40)));
        assertNotEquals(0, ShowValidators.checkTitle(repeat(41)));
        assertNotEquals(0, ShowValidators.checkTitle(null));
        assertEquals(0, UserValidators.checkFullname(repeat(30)));
        assertNotEquals(0, UserValidators.checkFullname(repeat(31)));

        // optional descriptions: null passes, only the upper limit applies
        assertEquals(0, EpisodeValidators.checkDescription(null));
        assertEquals(0, EpisodeValidators.checkDescription(repeat(10000)));
        assertNotEquals(0, EpisodeValidators.checkDescription(repeat(10001)));
        assertEquals(0, ShowValidators.checkDescription(repeat(10000)));
        assertNotEquals(0, ShowValidators.checkDescription(repeat(10001)));
        // User descriptions allow 180 characters, far fewer than the 10000 allowed for episodes
        // and shows.
        assertEquals(0, UserValidators.checkDescription(repeat(180)));
        assertNotEquals(0, UserValidators.checkDescription(repeat(181)));
    }

    @Test
    public void contactFieldsAreOptionalButMustMatchTheirFormat() {
        // A blank email passes because the field is optional; "host@" fails since nothing follows
        // the at sign.
        assertEquals(0, CommonValidators.checkEmail(" "));
        assertEquals(0, CommonValidators.checkEmail("host@example.com"));
        assertNotEquals(0, CommonValidators.checkEmail("host@"));
        assertEquals(0, CommonValidators.checkPhone("+39 02 1234567"));
        assertNotEquals(0, CommonValidators.checkSms("call me"));
        assertEquals(0, CommonValidators.checkSkype("live.show_1"));
        // Three characters are rejected for Skype, while a name with a dot and an underscore
        // passes.
        assertNotEquals(0, CommonValidators.checkSkype("abc"));
        assertEquals(0, CommonValidators.checkTwitter("@my_show"));
        // The rejected handle has 21 characters after the at sign.
        assertNotEquals(0, CommonValidators.checkTwitter("@far_too_long_a_handle"));
        assertEquals(0, CommonValidators.checkWebsite("https://example.com/show"));
        assertNotEquals(0, CommonValidators.checkWebsite("not a site"));
    }

    @Test
    public void idsAndPublishLaterDateMustBeInRange() {
        // Category 0 is rejected while 3 passes; show id -1 is rejected while 7 passes.
        assertNotEquals(0, CommonValidators.checkCategory(0));
        assertEquals(0, CommonValidators.checkCategory(3));
        assertNotEquals(0, ShowValidators.checkShow(-1));
        assertEquals(0, ShowValidators.checkShow(7));

        Calendar date = Calendar.getInstance();
        date.add(Calendar.MINUTE, 5);
        // Five minutes ahead is too soon for the minimum bound. Fifteen minutes ahead passes both
        // bounds, and two years beyond that exceeds the maximum.
        assertNotEquals(0, EpisodeValidators.checkPublishLaterDateTimeMinBound(date.getTime()));
        date.add(Calendar.MINUTE, 10);
        assertEquals(0, EpisodeValidators.checkPublishLaterDateTimeMinBound(date.getTime()));
        assertEquals(0, EpisodeValidators.checkPublishLaterDateTimeMaxBound(date.getTime()));
        date.add(Calendar.YEAR, 2);
        assertNotEquals(0, EpisodeValidators.checkPublishLaterDateTimeMaxBound(date.getTime()));
        // A null date fails; the cast selects the Date parameter type for the null argument.
        assertNotEquals(0, EpisodeValidators.checkPublishLaterDateTimeMinBound((Date) null));
    }
}
