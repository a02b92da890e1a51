/*
 * Holds a date string and a time string taken from the current clock when constructed, and copies
 * both to and from a JSON object under the keys "date" and "time".
 */
package com.umeng.analytics.timestamp;

import com.umeng.common.Log;
import com.umeng.common.util.DateTimeUtil;

import org.json.JSONObject;

/** 
 * 保存日期和时间
 */
public class DateTimeStamp {
    /**
     * 保存日期
     */
    public String date;
    /**
     * 保存时间
     */
    public String time;
    /**
     * 日期的json格式标示
     */
    protected final String dateKey = "date";
    /**
     * 时间的json格式标示
     */
    protected final String timeKey = "time";
    
    public DateTimeStamp() {
        // 格式为 "日期 时间"
        String dateTime = DateTimeUtil.currentDateTime();
        // The current date-time is split on a single space; if the string contains no space,
        // reading index 1 throws an ArrayIndexOutOfBoundsException.
        date = dateTime.split(" ")[0];
        time = dateTime.split(" ")[1];
    }

    public boolean isInitialized() {
        if (date == null || time == null) {
            Log.error("MobclickAgent","Date or Time is not initialized");
            return false;
        }
        return true;
    }

    public void writeTo(JSONObject jsObject) throws Exception{
        jsObject.put(dateKey, date);
        jsObject.put(timeKey, time);
    }

    public void readFrom(JSONObject jsObject) throws Exception{
        // getString throws when a key is missing, so a failed read of time can leave date already
        // replaced.
        date = jsObject.getString(dateKey);
        time = jsObject.getString(timeKey);
    }
}
