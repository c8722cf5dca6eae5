/*
 * Date helpers that all share one static yyyy-MM-dd formatter. Strings are parsed or produced with
 * it, then checked by calendar year or compared with today's formatted date.
 */
package app.sdk.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils2 {
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static String getToday() {
        return dateFormat.format(new Date());
    }

    /**
     * True only when the string parses and its year is 2017 or later. A null string gives false,
     * and so does an unparseable one, which also prints its stack trace.
     */
    public static boolean isAfter2017Date(String date) {
        boolean ok = false;
        if (null != date) {
            try {
                Date dataDate = dateFormat.parse(date);
                ok = isYear2017OrLater(dataDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return ok;
    }

    public static boolean isYear2017OrLater(Date date) {
        boolean ok = false;
        if (null != date) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int year = calendar.get(Calendar.YEAR);
            if (year >= 2017) {
                ok = true;
            }
        }
        return ok;
    }

    /**
     * This is plain string equality, so the input must match the zero-padded format exactly; a
     * month written without its leading zero never counts as today.
     */
    public static boolean isToday(String date) {
        return null != date && date.equals(getToday());
    }
}
