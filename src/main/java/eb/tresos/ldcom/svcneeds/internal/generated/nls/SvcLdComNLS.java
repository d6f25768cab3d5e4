package eb.tresos.ldcom.svcneeds.internal.generated.nls;

import dreisoft.tresos.lib2.nls.NLS;
import dreisoft.tresos.lib2.util.ResourceHandler;

/******************************************************************************
 * NLS - text resources for language dependent strings in eb.tresos.ldcom.svcneeds
 *
 * Messages are read from the resource bundle
 * "eb.tresos.ldcom.svcneeds.internal.generated.resources.SvcLdComNLS".
 ******************************************************************************/
public class SvcLdComNLS extends NLS {
	private static final String RESOURCE_BUNDLE = "SvcLdComNLS"; //$NON-NLS-1$ //#allowTrailing

	static {
		// Runs once when the class loads, before any access method, and binds the short key
		// RESOURCE_BUNDLE to the full bundle path. Both access methods look up by that key and
		// this class's loader, so key, path and loader must stay consistent.
		ResourceHandler.registerResourceBundle(RESOURCE_BUNDLE,"eb.tresos.ldcom.svcneeds.internal.generated.resources.SvcLdComNLS",SvcLdComNLS.class.getClassLoader()); //#allowTrailing
	}

	/**
	 * Key of the PDU_SERVICE message.
	 */
    public static final String ID_PDU_SERVICE = "PDU_SERVICE"; //#allowTrailing

	// Access methods to localized and not localized messages

	/**
	 * The standard method to access localized messages.
	 * 
	 * @see #NONLS_PDU_SERVICE
	 */
	public static final String PDU_SERVICE() {
		return getLocalizedMessage(RESOURCE_BUNDLE,SvcLdComNLS.class.getClassLoader(),ID_PDU_SERVICE);
	}

	/**
	 * Access method to get not localized messages.
	 * 
	 * @see #PDU_SERVICE
	 */
	public static final String NONLS_PDU_SERVICE() {
		return getMessage(RESOURCE_BUNDLE,SvcLdComNLS.class.getClassLoader(),ID_PDU_SERVICE);
	}

	/**
	 * Returns the string form of the given object.
	 * 
	 * @param obj
	 */
	public static final String DUMMY(Object obj) {return obj.toString();}

	/**
	 * Returns the string forms of the given objects, separated by ", ".
	 * 
	 * @param args
	 */
	public static final String DUMMY(Object ... args) {
		StringBuffer sb = new StringBuffer();
		// An empty call yields "", and a null array or null element throws NullPointerException.
		// Example: DUMMY("a", 2, true) gives "a, 2, true".
		if (args.length > 0) {
			sb.append(args[0].toString());
			for (int i=1;i<args.length;i++) {
				sb.append(", ");
				sb.append(args[i].toString());
			}
		}
		return sb.toString();
	}

}
