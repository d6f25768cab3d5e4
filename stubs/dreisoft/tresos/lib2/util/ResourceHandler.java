package dreisoft.tresos.lib2.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Stand-in for the host tool's resource handler: keeps the bundles registered under a short name
 * and reads their texts with java.util.ResourceBundle.
 */
public class ResourceHandler {

    private static final Map<String, String> BASE_NAMES = new HashMap<>();
    private static final Map<String, ClassLoader> LOADERS = new HashMap<>();

    public static void registerResourceBundle(String registeredName, String bundleBaseName, ClassLoader loader) {
        BASE_NAMES.put(registeredName, bundleBaseName);
        LOADERS.put(registeredName, loader);
    }

    /**
     * The text of key in the bundle registered under registeredName, or null when the bundle is
     * not registered or lacks the key.
     */
    public static String getString(String registeredName, String key, Locale locale) {
        String baseName = BASE_NAMES.get(registeredName);
        if (baseName == null || key == null) {
            return null;
        }
        try {
            return ResourceBundle.getBundle(baseName, locale, LOADERS.get(registeredName)).getString(key);
        } catch (MissingResourceException e) {
            return null;
        }
    }
}
