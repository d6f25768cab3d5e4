/*
 * Defines the status messages of this service, each backed by a code registered in
 * OperationStatusRegistry at class load with a prefixed id and a severity. Statuses come about in
 * two ways: the static factory methods build one with a fixed severity and their arguments as
 * parameters, while the nested factory rebuilds one from a code and asks the registry for its
 * severity. Both paths mark the status as not a user status, and the texts come from the bundle
 * registered in the static block.
 */
package eb.tresos.ecum.svcneeds.internal.generated.operationstatus;

import dreisoft.tresos.lib2.api.log.APIOperationStatus;
import dreisoft.tresos.lib2.util.IOperationStatusFactory;
import dreisoft.tresos.lib2.util.ResourceHandler;
import dreisoft.tresos.lib2.util.eclipse.OperationStatusRegistry;

import java.util.Date;

import org.eclipse.core.runtime.IStatus;

public class SvcEcuMOperationStatus extends APIOperationStatus {

	/**
	 * Joined with a suffix to form the ids handed to the registry, e.g. CODEPREFIX + "_2" gives
	 * "SVCECUM_2" for UNFULFILLED_INIT_AFTER.
	 */
	public static final String CODEPREFIX = "SVCECUM";
	
	/*    Resource Bundle     */
	static {
		// Registered under the same name that getResourceBundleName returns.
		ResourceHandler.registerResourceBundle(
				"SvcEcuMOperationStatus", //$NON-NLS-1$
				"eb.tresos.ecum.svcneeds.internal.generated.resources.OperationStatus", //$NON-NLS-1$
				SvcEcuMOperationStatus.class.getClassLoader());
	}
	
	/**
	 * Static initializers run in textual order, so the bundle above is registered before any of
	 * these codes; each call pairs a key, a prefixed id and a severity.
	 */
	public static final String CODE_INIT_SERVICE = OperationStatusRegistry.register(
		SvcEcuMOperationStatus.class,
		"INIT_SERVICE",
		CODEPREFIX + "_1",
		IStatus.INFO
	);
	public static final String CODE_UNFULFILLED_INIT_AFTER = OperationStatusRegistry.register(
			SvcEcuMOperationStatus.class,
			"UNFULFILLED_INIT_AFTER",
			CODEPREFIX + "_2",
			IStatus.WARNING
		);
	public static final String CODE_UNFULFILLED_INIT_BEFORE = OperationStatusRegistry.register(
			SvcEcuMOperationStatus.class,
			"UNFULFILLED_INIT_BEFORE",
			CODEPREFIX + "_3",
			IStatus.WARNING
		);
	public static final String CODE_UNPREFERRED_INITLIST = OperationStatusRegistry.register(
			SvcEcuMOperationStatus.class,
			"UNPREFERRED_INITLIST",
			CODEPREFIX + "_4",
			IStatus.INFO
		);
	public static final String CODE_MALFORMED_FLEXCONFIG_REFERENCE = OperationStatusRegistry.register(
			SvcEcuMOperationStatus.class,
			"MALFORMED_FLEXCONFIG_REFERENCE",
			CODEPREFIX + "_5",
			IStatus.ERROR
		);
	
	/**
	 * Builds statuses from a code alone, taking the severity from the registry rather than from
	 * the caller.
	 */
	public static class SvcEcuMOperationStatusFactory implements IOperationStatusFactory<SvcEcuMOperationStatus> {
		
		@Override
		public SvcEcuMOperationStatus newStatus(String code, Object[] params) {
			// Parameters are passed on as given, and the status is never a user status.
			return new SvcEcuMOperationStatus(code, OperationStatusRegistry.getSeverity(SvcEcuMOperationStatus.class, code), params, false);
		}
		
		@Override
		public SvcEcuMOperationStatus newStatus(String code, Object[] params, Date timestamp) {
			return new SvcEcuMOperationStatus(code, OperationStatusRegistry.getSeverity(SvcEcuMOperationStatus.class, code), params, false, timestamp);
		}

		public Class<SvcEcuMOperationStatus> getOperationStatusClass() {
			return SvcEcuMOperationStatus.class;
		}
		
	}

	/**
	 * Protected, so outside code builds statuses through the static methods or the factory; the
	 * public overload below adds a timestamp.
	 */
	protected SvcEcuMOperationStatus(String code, int severity, Object[] parameters, boolean userStatus) {
		super(code, severity, parameters, userStatus);
	}
	
	public SvcEcuMOperationStatus(String code, int severity, Object[] parameters, boolean userStatus, Date timestamp) {
		super(code, severity, parameters, userStatus, timestamp);
	}
	
	public String getResourceBundleName() {
		return "SvcEcuMOperationStatus"; //$NON-NLS-1$
	}
	
	/**
	 * Each static method passes the same severity its code was registered with, e.g. WARNING for
	 * both UNFULFILLED codes, and takes no timestamp.
	 */
	public static final SvcEcuMOperationStatus INIT_SERVICE() {
		return new SvcEcuMOperationStatus(
				CODE_INIT_SERVICE, 
				IStatus.INFO, 
				new Object[] {  },
				false);
	}
	
	/**
	 * Parameters are stored in argument order: the path first, then the two module ids.
	 */
	public static final SvcEcuMOperationStatus UNFULFILLED_INIT_AFTER(String path, String moduleId1, String moduleId2) {
		return new SvcEcuMOperationStatus(
				CODE_UNFULFILLED_INIT_AFTER, 
				IStatus.WARNING, 
				new Object[] { path, moduleId1, moduleId2 },
				false);
	}
	
	public static final SvcEcuMOperationStatus UNFULFILLED_INIT_BEFORE(String path, String moduleId1, String moduleId2) {
		return new SvcEcuMOperationStatus(
				CODE_UNFULFILLED_INIT_BEFORE, 
				IStatus.WARNING, 
				new Object[] { path, moduleId1, moduleId2 },
				false);
	}
	
	/**
	 * The module id, service, existing list and preferred list are stored in that order.
	 */
	public static final SvcEcuMOperationStatus UNPREFERRED_INITLIST(String moduleId, String service, String existingList, String preferredList) {
		return new SvcEcuMOperationStatus(
				CODE_UNPREFERRED_INITLIST, 
				IStatus.INFO, 
				new Object[] { moduleId, service, existingList, preferredList },
				false);
	}
	
	public static final SvcEcuMOperationStatus MALFORMED_FLEXCONFIG_REFERENCE(String reference) {
		return new SvcEcuMOperationStatus(
				CODE_MALFORMED_FLEXCONFIG_REFERENCE, 
				IStatus.ERROR, 
				new Object[] { reference },
				false);
	}

}
