/*
 * Holds two static helpers, one turning a Date into epoch milliseconds and one taking a file name
 * up to its first dot, plus two storage enums.
 */
package app.util2;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class DateFileUtils {

    public enum Storage {
        PR,
        P
    }

    public enum StorageType {
        Local,
        Removable
    }

    public static long toUtcMillis(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        calendar.setTime(date);

        return calendar.getTimeInMillis();
    }

    public static String getFileBaseName(File aFile) {
        String fullName = aFile.getName();

        // Cuts at the first dot, so report.tar.gz gives report, and .profile gives an empty
        // string.
        if (fullName.indexOf(".") > -1) {
            return fullName.substring(0, fullName.indexOf("."));
        }
        return fullName;
    }
}
