package com.ralbetec.jalnoren.android.sharjah.context;

import java.util.Calendar;

/**
 * The createDate window of rows still worth uploading: from the start of the day seven days ago
 * to the end of today, the same days the clean-up of the report tables keeps.
 */
public class RangeConfig {
    private static final RangeConfig instance = new RangeConfig();

    public static RangeConfig getInstance() {
        return instance;
    }

    public long getMinRange() {
        return startOfDay(-7);
    }

    public long getMaxRange() {
        return startOfDay(1);
    }

    private static long startOfDay(int daysFromToday) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.DATE, daysFromToday);
        return cal.getTimeInMillis();
    }
}
