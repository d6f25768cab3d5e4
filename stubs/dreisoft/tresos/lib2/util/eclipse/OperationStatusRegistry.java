package dreisoft.tresos.lib2.util.eclipse;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host tool's registry of status codes: each status class registers its codes
 * with the message key and the default severity.
 */
public class OperationStatusRegistry {

    private static final Map<String, String> KEYS = new HashMap<>();
    private static final Map<String, Integer> SEVERITIES = new HashMap<>();

    /** Binds code to key and severity for statusClass, and returns the code. */
    public static String register(Class<?> statusClass, String key, String code, int severity) {
        KEYS.put(statusClass.getName() + "#" + code, key);
        SEVERITIES.put(statusClass.getName() + "#" + code, severity);
        return code;
    }

    /** The severity registered for code, or 0 (OK) for an unknown code. */
    public static int getSeverity(Class<?> statusClass, String code) {
        return SEVERITIES.getOrDefault(statusClass.getName() + "#" + code, 0);
    }

    /** The message key registered for code, or null for an unknown code. */
    public static String getKey(Class<?> statusClass, String code) {
        return KEYS.get(statusClass.getName() + "#" + code);
    }
}
