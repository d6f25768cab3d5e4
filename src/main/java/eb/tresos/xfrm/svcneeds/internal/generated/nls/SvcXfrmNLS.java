/*
 * Provides the message texts for this module from the "SvcXfrmNLS" resource bundle, which the
 * static block registers when the class loads. MAPPING_SERVICE and NONLS_MAPPING_SERVICE read the
 * same message id with the module type as its only argument, one through getLocalizedMessage and
 * one through getMessage.
 */
package eb.tresos.xfrm.svcneeds.internal.generated.nls;

import dreisoft.tresos.lib2.nls.NLS;
import dreisoft.tresos.lib2.util.ResourceHandler;

public class SvcXfrmNLS extends NLS {
	private static final String RESOURCE_BUNDLE = "SvcXfrmNLS";

	public static final String ID_MAPPING_SERVICE = "MAPPING_SERVICE";

	public final static String MAPPING_SERVICE(final String moduleType) {
		return getLocalizedMessage(RESOURCE_BUNDLE,
				SvcXfrmNLS.class.getClassLoader(), ID_MAPPING_SERVICE,
				new Object[] {moduleType });
	}
	
	public final static String NONLS_MAPPING_SERVICE(final String moduleType) {
		return getMessage(RESOURCE_BUNDLE,
				SvcXfrmNLS.class.getClassLoader(), ID_MAPPING_SERVICE,
				new Object[] {moduleType });
	}


	public final static String DUMMY(Object obj) {
		return obj.toString();
	}

	/**
	 * Joins the toString() values with ", ", so ("a", 2) gives "a, 2". No arguments give "", and a
	 * null element throws a NullPointerException.
	 */
	public final static String DUMMY(Object... params) {
		StringBuffer buffer = new StringBuffer();
		if (params.length > 0) {
			buffer.append(params[0].toString());
			for (int i = 1; i < params.length; i++) {
				buffer.append(", ");
				buffer.append(params[i].toString());
			}
		}
		return buffer.toString();
	}
	
	static {
		// Runs once when the class is initialised, before any static method body, so the bundle
		// key is mapped before the first message lookup.
		ResourceHandler.registerResourceBundle(RESOURCE_BUNDLE,
				"eb.tresos.xfrm.svcneeds.internal.generated.resources.SvcXfrmNLS", SvcXfrmNLS.class.getClassLoader());
	}
}
