/*
 * Registers the SvcEcuMNLS resource bundle when the class loads and reads the INIT_SERVICE text
 * from it, either localized or not, through the inherited NLS lookups; the DUMMY helpers turn
 * arguments into plain text.
 */
package eb.tresos.ecum.svcneeds.internal.generated.nls;

import dreisoft.tresos.lib2.nls.NLS;
import dreisoft.tresos.lib2.util.ResourceHandler;

public class SvcEcuMNLS extends NLS {
	
	/*    Resource Bundle     */
	private static final String RESOURCE_BUNDLE = "SvcEcuMNLS"; //$NON-NLS-1$
	
	static {
		ResourceHandler.registerResourceBundle(
				RESOURCE_BUNDLE,
				"eb.tresos.ecum.svcneeds.internal.generated.resources."+RESOURCE_BUNDLE, //$NON-NLS-1$
				SvcEcuMNLS.class.getClassLoader());
	}
	
	/*    Keys   */
	public static final String ID_INIT_SERVICE = "INIT_SERVICE"; //$NON-NLS-1$
	
    /** Load NLS message for key: INIT_SERVICE */
	public static final String INIT_SERVICE() {
		return getLocalizedMessage(RESOURCE_BUNDLE, SvcEcuMNLS.class.getClassLoader(), ID_INIT_SERVICE); //$NON-NLS-1$
	}

	/** Load non-NLS message for key: INIT_SERVICE */
	public static final String NONLS_INIT_SERVICE() {
		return getMessage(RESOURCE_BUNDLE, SvcEcuMNLS.class.getClassLoader(), ID_INIT_SERVICE); //$NON-NLS-1$
	}
	
	
	public static final String DUMMY(Object s) {
    	return s.toString();
    }
    	
	/**
	 * Joins each argument's text with ", ": ("a", "b", 3) gives "a, b, 3", no arguments give an
	 * empty string, and a null argument throws NullPointerException; a call with one argument goes
	 * to the single-Object overload instead.
	 */
	public static final String DUMMY(Object ...args) {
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
