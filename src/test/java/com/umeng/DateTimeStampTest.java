/*
 * Checks DateTimeStamp. A new stamp must hold today's date and a time in HH:mm:ss form, and it
 * must survive a write to and read back from JSON. It must report and log being uninitialized when
 * a field is null, and it must throw on JSON that lacks a key.
 */
package com.umeng;

import static org.junit.Assert.*;

import com.umeng.analytics.timestamp.DateTimeStamp;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DateTimeStampTest {
    @Test
    public void holdsNowAndRoundTripsThroughJson() throws Exception {
        DateTimeStamp now = new DateTimeStamp();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), now.date);
        assertTrue(now.time.matches("\\d\\d:\\d\\d:\\d\\d"));
        JSONObject json = new JSONObject();
        now.writeTo(json);
        DateTimeStamp read = new DateTimeStamp();
        // Both fields are cleared so that the assertions below prove readFrom filled them from the
        // JSON.
        read.date = read.time = null;
        read.readFrom(json);
        assertEquals(now.date, read.date);
        assertEquals(now.time, read.time);
        assertTrue(read.isInitialized());
    }

    @Test
    public void unsetIsNotInitializedAndLogged() {
        DateTimeStamp stamp = new DateTimeStamp();
        stamp.time = null;
        assertFalse(stamp.isInitialized());
        // The message is read from what ShadowLog captured under the MobclickAgent tag.
        assertEquals("Date or Time is not initialized", ShadowLog.getLogsForTag("MobclickAgent").get(0).msg);
    }

    @Test(expected = JSONException.class)
    public void missingKeyThrows() throws Exception {
        // Only date is present, so reading the absent time key must throw JSONException.
        new DateTimeStamp().readFrom(new JSONObject().put("date", "2020-01-01"));
    }
}
