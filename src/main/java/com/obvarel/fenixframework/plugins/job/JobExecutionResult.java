/*
 * Stores a job's result as a map of string keys to string values, written by subclasses through
 * setString and setDomainObject. externalize turns it into one line: the class name, '%', then
 * key=value pairs joined by '&'. internalize reverses this, creating the named class by
 * reflection. For example, a class example.Res holding a = "1&2" externalizes to
 * example.Res%a=1%262.
 */
package com.obvarel.fenixframework.plugins.job;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import pt.ist.fenixframework.pstm.AbstractDomainObject;

/**
 * Holds job execution result information and provides serialization by means of externalize/internalize methods.
 */
public class JobExecutionResult implements Serializable {

    private static final long serialVersionUID = -6625148432264913730L;

    /**
     * internalize splits at the first '%'; a Java class name cannot contain '%', so the split
     * falls after the name.
     */
    private static final char SEPARATOR = '%';

    private static final String VALUES_SEPARATOR = "&";

    private static final String VALUE_SEPARATOR = "=";

    /**
     * '%' and '&' in values are written as "%25" and "%26", so a value holds any text.
     */
    private static final String[] SPECIAL = { "%", "&" };

    private static final String[] ESCAPED = { "%25", "%26" };

    /**
     * internalize replaces this map whole after creating the instance.
     */
    private Map<String, String> parameters = new HashMap<>();

    protected String getString(final String key) {
        return parameters.get(key);
    }

    protected void setString(final String key, final String value) {
        parameters.put(key, value);
    }

    protected <T extends AbstractDomainObject> T getDomainObject(final String key) {
        // A missing key gives null; any other value is an external id resolved through
        // fromExternalId.
        final String externalId = parameters.get(key);
        return externalId == null ? null : (T) AbstractDomainObject.fromExternalId(externalId);
    }

    protected void setDomainObject(final String key, final AbstractDomainObject value) {
        // Stores the external id, so the value must not be null.
        parameters.put(key, value.getExternalId());
    }

    public String externalize() {
        final List<String> params = new ArrayList<>();
        for (final Map.Entry<String, String> entry : parameters.entrySet()) {
            // Keys are written without escaping, so they must not contain '&' or '=' if they are
            // to read back the same; pair order follows the HashMap.
            params.add(entry.getKey() + VALUE_SEPARATOR + StringUtils.replaceEach(entry.getValue(), SPECIAL, ESCAPED));
        }
        return getClass().getName() + SEPARATOR + StringUtils.join(params, VALUES_SEPARATOR);
    }

    public static <T extends JobExecutionResult> T internalize(final String serialized) {
        // Example: "example.Res%a=1%262" gives class example.Res and the pair text "a=1%262".
        final int separatorIndex = serialized.indexOf(SEPARATOR);
        final String className = serialized.substring(0, separatorIndex);
        final String pairs = serialized.substring(separatorIndex + 1, serialized.length());
        final String[] params = pairs.split(VALUES_SEPARATOR);
        final Map<String, String> parameters = new HashMap<>();
        for (final String param : params) {
            // a result without parameters externalizes to an empty parameter list
            if (param.isEmpty()) {
                continue;
            }
            // The limit of 2 splits only at the first '=', so a value keeping an '=' reads back
            // whole.
            final String[] parts = param.split(VALUE_SEPARATOR, 2);
            parameters.put(parts[0], StringUtils.replaceEach(parts[1], ESCAPED, SPECIAL));
        }
        try {
            final Class<T> type = (Class<T>) Class.forName(className);
            // Needs an accessible no-argument constructor; any reflection failure becomes an
            // Error.
            final JobExecutionResult instance = type.newInstance();
            instance.parameters = parameters;
            return (T) instance;
        } catch (ClassNotFoundException | SecurityException | IllegalArgumentException | IllegalAccessException
                | InstantiationException e) {
            throw new Error("invalid context construction");
        }
    }

}
