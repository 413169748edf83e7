/*
 * Stand-in for the persistence framework's conversion of column values to slot values.
 */
package pt.ist.fenixframework.pstm;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.joda.time.DateTime;

public class ResultSetReader {
    public static String readString(ResultSet rs, String columnName) throws SQLException {
        return rs.getString(columnName);
    }

    public static DateTime readDateTime(ResultSet rs, String columnName) throws SQLException {
        Timestamp value = rs.getTimestamp(columnName);
        return value == null ? null : new DateTime(value.getTime());
    }

    public static Boolean readBoolean(ResultSet rs, String columnName) throws SQLException {
        boolean value = rs.getBoolean(columnName);
        return rs.wasNull() ? null : value;
    }

    public static AbstractDomainObject readDomainObject(ResultSet rs, String columnName) throws SQLException {
        String externalId = rs.getString(columnName);
        return externalId == null ? null : AbstractDomainObject.fromExternalId(externalId);
    }
}
