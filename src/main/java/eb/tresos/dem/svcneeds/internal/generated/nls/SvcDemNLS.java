/*
 * Supplies the text for the EVENT_SERVICE key: the static block registers the SvcDemNLS resource
 * bundle with ResourceHandler under a short name, and both accessors look the key up by that name
 * and this class's loader. Class initialization runs the registration before any accessor can be
 * called.
 */
package eb.tresos.dem.svcneeds.internal.generated.nls;

import dreisoft.tresos.lib2.nls.NLS;
import dreisoft.tresos.lib2.util.ResourceHandler;

public class SvcDemNLS extends NLS {

	private static final String RESOURCE_BUNDLE = "SvcDemNLS";
	static {
		ResourceHandler
				.registerResourceBundle(
						RESOURCE_BUNDLE,
						"eb.tresos.dem.svcneeds.internal.generated.resources.SvcDemNLS",
						SvcDemNLS.class.getClassLoader());
	}

	public static final String ID_EVENT_SERVICE = "EVENT_SERVICE";

	public static final String EVENT_SERVICE() {
		return getLocalizedMessage(RESOURCE_BUNDLE, SvcDemNLS.class
				.getClassLoader(), ID_EVENT_SERVICE, new Object[0]);
	}
	
	/**
	 * Uses the same bundle and key as EVENT_SERVICE() but reads through getMessage instead of
	 * getLocalizedMessage.
	 */
	public static final String NONLS_EVENT_SERVICE() {
		return getMessage(RESOURCE_BUNDLE, SvcDemNLS.class
				.getClassLoader(), ID_EVENT_SERVICE, new Object[0]);
	}

	public static final String DUMMY(Object arg) {
		// A null argument throws NullPointerException here.
		return arg.toString();
	}
	
	/**
	 * Joins the arguments' toString values with ", ", so ("a", 2, "b") gives "a, 2, b" and no
	 * arguments give "". A null element throws NullPointerException.
	 */
	public static final String DUMMY(Object... args) {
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
