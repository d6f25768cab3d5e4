/*
 * Supplies compile-time-checked accessors for the eight service message keys of one resource
 * bundle, plus two formatting helpers that do no lookup. The static block registers the bundle
 * when the class is initialized, so the registration is in place before any accessor can run. Each
 * key gets a pair of methods that pass the same bundle key, this class's loader and the key's ID
 * constant. The plain method goes through getLocalizedMessage and the NONLS_ one through
 * getMessage.
 */
package eb.tresos.os.svcneeds.internal.generated.nls;

import dreisoft.tresos.lib2.nls.NLS;
import dreisoft.tresos.lib2.util.ResourceHandler;

/******************************************************************************/
/****************** Generated NLS class *********************************/
/******************************************************************************/
public class SvcOsNLS extends NLS {

    /**
     * Key used both to register the bundle and in every lookup. It is also appended to the package
     * prefix, giving the registered base name
     * eb.tresos.os.svcneeds.internal.generated.resources.SvcOsNLS, so renaming it changes which
     * bundle is loaded.
     */
    private static final String RESOURCE_BUNDLE = "SvcOsNLS";

    static {
        /* initialize resource bundles */
        ResourceHandler.registerResourceBundle( RESOURCE_BUNDLE,
                "eb.tresos.os.svcneeds.internal.generated.resources." + RESOURCE_BUNDLE, SvcOsNLS.class.getClassLoader());
    }

    /**
     * Lookup keys: each value is its constant's name without the ID_ prefix, and both methods of
     * an accessor pair use the same one, so renaming a key in the bundle means changing only this
     * value.
     */
    public final static String ID_TASK_SERVICE = "TASK_SERVICE";
    public final static String ID_EVENT_SERVICE = "EVENT_SERVICE";
    public final static String ID_ALARM_SERVICE = "ALARM_SERVICE";
    public final static String ID_RESOURCE_SERVICE = "RESOURCE_SERVICE";
    public final static String ID_SCHEDULETABLE_SERVICE = "SCHEDULETABLE_SERVICE";
    public final static String ID_IOCCHANNEL_SERVICE = "IOCCHANNEL_SERVICE";
    public final static String ID_ISR_SERVICE = "ISR_SERVICE";
    public final static String ID_SPINLOCK_SERVICE = "SPINLOCK_SERVICE";
    
    /**
     * Each message key is exposed as a static method, so keys are
     * checked at compile time.
     * 
     * For every public method there is a "NONLS_*()" method returning the NON NLS variant of
     * the message.
     */

    
    public static final String TASK_SERVICE() {
        return getLocalizedMessage(RESOURCE_BUNDLE, SvcOsNLS.class.getClassLoader(), ID_TASK_SERVICE);
    }
    public static final String NONLS_TASK_SERVICE() {
        return getMessage(RESOURCE_BUNDLE, SvcOsNLS.class.getClassLoader(), ID_TASK_SERVICE);
    }
    public static final String EVENT_SERVICE() {
        return getLocalizedMessage(RESOURCE_BUNDLE, SvcOsNLS.class.getClassLoader(), ID_EVENT_SERVICE);
    }
    public static final String NONLS_EVENT_SERVICE() {
        return getMessage(RESOURCE_BUNDLE, SvcOsNLS.class.getClassLoader(), ID_EVENT_SERVICE);
    }
    public static final String ALARM_SERVICE() {
        return getLocalizedMessage(RESOURCE_BUNDLE, SvcOsNLS.class.getClassLoader(), ID_ALARM_SERVICE);
    }
    public static final String NONLS_ALARM_SERVICE() {
        return getMessage(RESOURCE_BUNDLE, SvcOsNLS.class.getClassLoader(), ID_ALARM_SERVICE);
    }
    public static final String RESOURCE_SERVICE() {
        return getLocalizedMessage(RESOURCE_BUNDLE, SvcOsNLS.class.getClassLoader(), ID_RESOURCE_SERVICE);
    }
    public static final String NONLS_RESOURCE_SERVICE() {
        return getMessage(RESOURCE_BUNDLE, SvcOsNLS.class.getClassLoader(), ID_RESOURCE_SERVICE);
    }
    public static final String SCHEDULETABLE_SERVICE() {
        return getLocalizedMessage(RESOURCE_BUNDLE, SvcOsNLS.class.getClassLoader(), ID_SCHEDULETABLE_SERVICE);
    }
    public static final String NONLS_SCHEDULETABLE_SERVICE() {
        return getMessage(RESOURCE_BUNDLE, SvcOsNLS.class.getClassLoader(), ID_SCHEDULETABLE_SERVICE);
    }
    public static final String IOCCHANNEL_SERVICE() {
        return getLocalizedMessage(RESOURCE_BUNDLE, SvcOsNLS.class.getClassLoader(), ID_IOCCHANNEL_SERVICE);
    }
    public static final String NONLS_IOCCHANNEL_SERVICE() {
        return getMessage(RESOURCE_BUNDLE, SvcOsNLS.class.getClassLoader(), ID_IOCCHANNEL_SERVICE);
    }
    public static final String ISR_SERVICE() {
        return getLocalizedMessage(RESOURCE_BUNDLE, SvcOsNLS.class.getClassLoader(), ID_ISR_SERVICE);
    }
    public static final String NONLS_ISR_SERVICE() {
        return getMessage(RESOURCE_BUNDLE, SvcOsNLS.class.getClassLoader(), ID_ISR_SERVICE);
    }
    public static final String SPINLOCK_SERVICE() {
        return getLocalizedMessage(RESOURCE_BUNDLE, SvcOsNLS.class.getClassLoader(), ID_SPINLOCK_SERVICE);
    }
    public static final String NONLS_SPINLOCK_SERVICE() {
        return getMessage(RESOURCE_BUNDLE, SvcOsNLS.class.getClassLoader(), ID_SPINLOCK_SERVICE);
    }
    /**
     * Returns arg0.toString() without any bundle lookup, so a null argument throws
     * NullPointerException. A call with one non-array argument resolves to this overload, not the
     * varargs one.
     */
    public static final String DUMMY(Object arg0) {
        return arg0.toString();
    }
    
    /**
     * Joins the arguments' toString values with ", ": ("a", 1, true) gives "a, 1, true". No
     * arguments give an empty string, and a null element throws NullPointerException.
     */
    public static final String DUMMY(Object... args) {
        StringBuffer result = new StringBuffer();
        if (args.length > 0) {
            result.append(args[0].toString());
            // Starts at index 1 because index 0 was appended without a leading separator, which
            // keeps the separator only between elements.
            for (int i = 1; i < args.length; i++) {
                result.append(", "); //$NON-NLS-1$
                result.append(args[i].toString());
            }
        }
        return result.toString();
    }

}
