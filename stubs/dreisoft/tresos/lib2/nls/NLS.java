package dreisoft.tresos.lib2.nls;

import dreisoft.tresos.lib2.util.ResourceHandler;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * Stand-in for the host tool's NLS base class: messages come from the bundle registered with
 * ResourceHandler, with {n} placeholders filled by MessageFormat.
 */
public class NLS {

    protected NLS() {
    }

    /** The text for the current locale. */
    public static String getLocalizedMessage(String registeredBundleName, ClassLoader loader, String key,
            Object... args) {
        return format(ResourceHandler.getString(registeredBundleName, key, Locale.getDefault()), key, args);
    }

    /** The same key without localization, read from the base bundle. */
    public static String getMessage(String registeredBundleName, ClassLoader loader, String key, Object... args) {
        return format(ResourceHandler.getString(registeredBundleName, key, Locale.ROOT), key, args);
    }

    /** A missing text is shown as its key, so the gap is visible rather than hidden. */
    private static String format(String text, String key, Object[] args) {
        return text == null ? "!" + key + "!" : MessageFormat.format(text, args);
    }
}
