/*
 * Stand-in for the persistence framework's conversion of slot values to column values.
 */
package pt.ist.fenixframework.pstm;

import java.sql.Timestamp;

import org.joda.time.DateTime;

public class ToSqlConverter {
    public static String getValueForString(String value) {
        return value;
    }

    public static Timestamp getValueForDateTime(DateTime value) {
        return new Timestamp(value.getMillis());
    }

    public static Boolean getValueForBoolean(Boolean value) {
        return value;
    }
}
