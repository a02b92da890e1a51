// Stands in for the analytics SDK's date helper (no registry serves it): currentDateTime() is now as "yyyy-MM-dd HH:mm:ss".
package com.umeng.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtil {
    public static String currentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
