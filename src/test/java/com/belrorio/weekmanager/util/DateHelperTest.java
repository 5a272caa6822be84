/*
 * Plain JUnit tests of DateHelper's day-of-week lookup and its comparisons of times with now.
 * setNoon shifts the default time zone so that it is 12:00 locally when each test starts, which
 * puts at() values at known offsets from now. restoreTimeZone puts the zone back after each test.
 */
package com.belrorio.weekmanager.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrorio.weekmanager.model.Template;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class DateHelperTest {

    /**
     * Milliseconds in a day, 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private TimeZone mDefault;

    /**
     * Sets the default time zone to one where it is now 12:00, whatever the hour the test runs.
     */
    @Before
    public void setNoon() {
        mDefault = TimeZone.getDefault();
        // The offset is noon minus the time already passed in the UTC day. At 15:00 UTC that is
        // 43,200,000 − 54,000,000 = −10,800,000, three hours west, where it is 12:00.
        TimeZone.setDefault(new SimpleTimeZone((int) (DAY / 2 - System.currentTimeMillis() % DAY), "noon"));
    }

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(mDefault);
    }

    /**
     * Seconds and milliseconds stay those of now, so at(12, 0) equals the current time apart from
     * the few milliseconds the test takes.
     */
    private static long at(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar.getTimeInMillis();
    }

    @Test
    public void eachDayNumberReadsItsOwnFlag() {
        // Eight slots let the index equal the day number 1 to 7, with slot 0 unused.
        Template[] templates = new Template[8];
        for (int i = 1; i <= 7; i++)
            templates[i] = new Template();
        templates[1].setSunday(1);
        templates[2].setMonday(1);
        templates[3].setTuesday(1);
        templates[4].setWednesday(1);
        templates[5].setThursday(1);
        templates[6].setFriday(1);
        templates[7].setSaturday(1);
        // Across all 49 pairs, only a day number matched with its own flag is expected to read
        // true, with Sunday as 1 and Saturday as 7.
        for (int day = 1; day <= 7; day++)
            for (int i = 1; i <= 7; i++)
                assertEquals("day " + day + ", flag " + i, day == i, DateHelper.isDayOfWeek(templates[i], day));
    }

    @Test
    public void rangeHoldsInsideAndAtBothEnds() {
        // Now, 12:00, counts as inside the range even when it is the start or the end. A start of
        // 12:01 or an end of 11:59 leaves it out.
        assertTrue(DateHelper.validRange(null, at(11, 0), at(13, 0)));
        assertTrue(DateHelper.validRange(null, at(12, 0), at(13, 0)));
        assertTrue(DateHelper.validRange(null, at(11, 0), at(12, 0)));
        assertFalse(DateHelper.validRange(null, at(12, 1), at(13, 0)));
        assertFalse(DateHelper.validRange(null, at(10, 0), at(11, 59)));
    }

    @Test
    public void timeNotReachedOnlyBeforeIt() {
        // True only for a time after now; now itself counts as reached.
        assertTrue(DateHelper.timeNotReached(null, at(12, 1)));
        assertFalse(DateHelper.timeNotReached(null, at(12, 0)));
        assertFalse(DateHelper.timeNotReached(null, at(11, 59)));
    }
}
