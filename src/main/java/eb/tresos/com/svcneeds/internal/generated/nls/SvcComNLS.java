package eb.tresos.com.svcneeds.internal.generated.nls;

import dreisoft.tresos.lib2.nls.NLS;
import dreisoft.tresos.lib2.util.ResourceHandler;

/**
 * This class contains external string constants.
 */
public class SvcComNLS extends NLS {
    /* BEGINLABEL: SvcComNLS */
    private static final String RESOURCE_BUNDLE = "SvcComNLS";

    static {
        // The static block runs on first use of the class, so the bundle is registered before any
        // message method below looks it up under RESOURCE_BUNDLE.
        ResourceHandler.registerResourceBundle(RESOURCE_BUNDLE, "eb.tresos.com.svcneeds.internal.generated.resources."
                + RESOURCE_BUNDLE, SvcComNLS.class.getClassLoader());
    }

    public static final String ID_SIGNAL_SERVICE = "SIGNAL_SERVICE";

    /**
     * Get the message for ID: SIGNAL_SERVICE
     */
    public static final String SIGNAL_SERVICE() {
        return getLocalizedMessage(RESOURCE_BUNDLE, SvcComNLS.class.getClassLoader(), ID_SIGNAL_SERVICE, new Object[0]);
    }

    /**
     * Get the non-localized message for ID: SIGNAL_SERVICE
     */
    public static final String NONLS_SIGNAL_SERVICE() {
        return getMessage(RESOURCE_BUNDLE, SvcComNLS.class.getClassLoader(), ID_SIGNAL_SERVICE, new Object[0]);
    }

    public static final String ID_SIGNALGROUP_SERVICE = "SIGNALGROUP_SERVICE";

    /**
     * Get the message for ID: SIGNALGROUP_SERVICE
     */
    public static final String SIGNALGROUP_SERVICE() {
        return getLocalizedMessage(RESOURCE_BUNDLE, SvcComNLS.class.getClassLoader(), ID_SIGNALGROUP_SERVICE, new Object[0]);
    }

    /**
     * Get the non-localized message for ID: SIGNALGROUP_SERVICE
     */
    public static final String NONLS_SIGNALGROUP_SERVICE() {
        return getMessage(RESOURCE_BUNDLE, SvcComNLS.class.getClassLoader(), ID_SIGNALGROUP_SERVICE, new Object[0]);
    }

    /* ENDLABEL: SvcComNLS */

    /**
     * Passes a text fragment through unchanged.
     *
     * @param arg
     *            Text to pass through
     *
     * @return text passed in the input parameter
     */
    public static final String DUMMY(Object arg) {
        // arg must not be null. A call with exactly one argument binds to this overload rather
        // than to the varargs one.
        return arg.toString();
    }

    /**
     * Passes text fragments through, joined with ", ".
     *
     * @param args text to pass through
     *
     * @return texts passed in the input parameter, separated by ", "
     */
    public static final String DUMMY(Object... args) {
        // An empty argument list yields "", and ("a", "b") yields "a, b"; a null element fails on
        // toString.
        StringBuffer result = new StringBuffer();

        if (args.length > 0) {
            result.append(args[0].toString());
            for (int i = 1; i < args.length; i++) {
                result.append(", ");
                result.append(args[i].toString());
            }
        }

        return result.toString();
    }

}
