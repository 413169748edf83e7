/*
 * Holds a job run's parameters as a string map and turns them into one string and back. Subclasses
 * read and write entries through typed protected accessors, storing domain objects by external id,
 * and a null or empty value removes the key. externalize writes the runtime class name and the
 * escaped pairs. internalize splits them, unescapes the values, creates the named class through
 * its no-argument constructor and installs the parsed map.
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
 * Externalized as "class%k=v&k=v". For example, x.Y with {a=1,b=2} gives "x.Y%a=1&b=2", with
 * HashMap order. Keys must not contain '&' or '='; '%' and '&' in values are written as "%25"
 * and "%26".
 */
public class JobExecutionArguments implements Serializable {

    private static final long serialVersionUID = -6625148432264913730L;

    private static final char SEPARATOR = '%';
    private static final String VALUES_SEPARATOR = "&";
    private static final String VALUE_SEPARATOR = "=";
    private static final String[] SPECIAL = { "%", "&" };
    private static final String[] ESCAPED = { "%25", "%26" };

    /**
     * Only this map is written by externalize and restored by internalize, so other subclass
     * fields are not carried over.
     */
    private Map<String, String> parameters = new HashMap<String, String>();

    protected String getString(String key) {
        return parameters.get(key);
    }

    protected void setString(String key, String value) {
        // Null or empty removes the key, so this method never stores an empty value.
        if (!StringUtils.isEmpty(value)) {
            parameters.put(key, value);
        } else {
            parameters.remove(key);
        }
    }

    protected <T extends AbstractDomainObject> T getDomainObject(String key) {
        String externalId = parameters.get(key);

        // The cast is unchecked, so a mismatched type fails only where the caller uses the result.
        return (T) (externalId == null ? null : AbstractDomainObject.fromExternalId(externalId));
    }

    protected void setDomainObject(String key, AbstractDomainObject value) {
        if (value != null) {
            parameters.put(key, value.getExternalId());
        } else {
            parameters.remove(key);
        }
    }

    public boolean isFormInputNeeded() {
        return false;
    }

    public String getDescription() {
        return "";
    }

    public String externalize() {
        List<String> params = new ArrayList<String>();
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            // replaceEach escapes both characters in a single pass, so "50%&x" becomes "50%25%26x"
            // without escaping the '%' it just inserted.
            params.add(entry.getKey() + VALUE_SEPARATOR + StringUtils.replaceEach(entry.getValue(), SPECIAL, ESCAPED));
        }

        // With no parameters the result ends in the separator, for example "x.Y%".
        return this.getClass().getName() + SEPARATOR + StringUtils.join(params, VALUES_SEPARATOR);
    }

    @SuppressWarnings("unchecked")
    public static <T extends JobExecutionArguments> T internalize(String string) {
        // The first '%' ends the class name, and any '%' in values follows it.
        int separatorIndex = string.indexOf(SEPARATOR);

        String className = string.substring(0, separatorIndex);
        String pairs = string.substring(separatorIndex + 1, string.length());

        // For "x.Y%" pairs is empty, and split gives one empty string, which the loop skips.
        String[] params = pairs.split(VALUES_SEPARATOR);

        Map<String, String> parameters = new HashMap<String, String>();

        for (String param : params) {
            // no parameters were externalized
            if (param.isEmpty()) {
                continue;
            }
            // Split at the first '=' only, so a value may hold '='.
            String[] parts = param.split(VALUE_SEPARATOR, 2);

            // Unescaping also happens in a single pass, so "50%25%26x" returns to "50%&x".
            parameters.put(parts[0], StringUtils.replaceEach(parts[1], ESCAPED, SPECIAL));
        }

        try {
            // The class must be loadable here and have an accessible no-argument constructor;
            // otherwise an Error with a fixed message is thrown.
            Class<T> type = (Class<T>) Class.forName(className);
            JobExecutionArguments instance = type.newInstance();
            // The parsed map replaces whatever the constructor set up.
            instance.parameters = parameters;
            return (T) instance;
        } catch (ClassNotFoundException e) {
            throw new Error("invalid context construction");
        } catch (SecurityException e) {
            throw new Error("invalid context construction");
        } catch (IllegalArgumentException e) {
            throw new Error("invalid context construction");
        } catch (IllegalAccessException e) {
            throw new Error("invalid context construction");
        } catch (InstantiationException e) {
            throw new Error("invalid context construction");
        }
    }
}
