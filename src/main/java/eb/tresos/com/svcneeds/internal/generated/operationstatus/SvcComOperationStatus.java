/*
 * Defines the operation status type for two service-needs messages. Loading the class first
 * registers its resource bundle and then both codes with OperationStatusRegistry, so the codes
 * exist before any status is built. Statuses come either from the nested factory, which looks up
 * the severity in the registry, or from the two static methods, which pass severity 1 directly.
 */
package eb.tresos.com.svcneeds.internal.generated.operationstatus;

import dreisoft.tresos.lib2.api.log.APIOperationStatus;
import dreisoft.tresos.lib2.util.IOperationStatusFactory;
import dreisoft.tresos.lib2.util.ResourceHandler;
import dreisoft.tresos.lib2.util.eclipse.OperationStatusRegistry;

import java.util.Date;

/**
 * In this class all information regarding operation status objects is
 * stored.
 */
public class SvcComOperationStatus extends APIOperationStatus {

    /* BEGINLABEL: SvcComOperationStatus */

    public static class SvcComOperationStatusFactory
            implements IOperationStatusFactory<SvcComOperationStatus> {
        /**
         * Builds a non-user status whose severity is read from the registry for this class and
         * code, so the severity follows what was registered for that code.
         */
        @Override
		public SvcComOperationStatus newStatus(String code, Object[] params) {
            return new SvcComOperationStatus(code, OperationStatusRegistry
                    .getSeverity(SvcComOperationStatus.class, code), params,
                    false);
        }

        /**
         * Works like the two-argument form but keeps the caller's timestamp.
         */
        @Override
		public SvcComOperationStatus newStatus(String code, Object[] params,
                Date timestamp) {
            return new SvcComOperationStatus(code, OperationStatusRegistry
                    .getSeverity(SvcComOperationStatus.class, code), params,
                    false, timestamp);
        }

		public Class<SvcComOperationStatus> getOperationStatusClass() {
            return SvcComOperationStatus.class;
        }
    }

    protected SvcComOperationStatus(String code, int severity, Object[] parameters,
            boolean userStatus) {
        super(code, severity, parameters, userStatus);
    }

	public SvcComOperationStatus(String code, int severity, Object[] parameters,
			boolean userStatus, Date timestamp) {
		super(code, severity, parameters, userStatus, timestamp);
    }
    
	/**
	 * Returns the same key that the static block registers the bundle under, so the two strings
	 * must stay equal.
	 */
	public String getResourceBundleName() {
        return "SvcComOperationStatus";
    }
    
    /**
     * Prefix of the registered codes: CODEPREFIX + "_1" gives "SVCCOM_1".
     */
    public final static String CODEPREFIX = "SVCCOM";

    static {
        // Runs before the code constants below because static initializers execute in textual
        // order.
        ResourceHandler.registerResourceBundle("SvcComOperationStatus",
            "eb.tresos.com.svcneeds.internal.generated.resources.OperationStatus",
            SvcComOperationStatus.class.getClassLoader());

    }
    /**
     * Holds what register returns for this class, name and code with severity 1. SIGNAL_SERVICE()
     * passes the same severity 1 again.
     */
    static public final String CODE_SIGNAL_SERVICE = OperationStatusRegistry.register(
        SvcComOperationStatus.class, "SIGNAL_SERVICE", CODEPREFIX + "_1", 
        1);
    
    static public final String CODE_SIGNALGROUP_SERVICE = OperationStatusRegistry.register(
        SvcComOperationStatus.class, "SIGNALGROUP_SERVICE", CODEPREFIX + "_2", 
        1);
    

    /**
     * Get the message for code: SIGNAL_SERVICE
     * @return new operation status
     */
    static public final SvcComOperationStatus SIGNAL_SERVICE() {
		// Uses an empty parameter array because the message takes no arguments. The severity is
		// the literal 1, not a registry lookup.
		return new SvcComOperationStatus(CODE_SIGNAL_SERVICE,
			1, new Object[] {
			}, false);

    }

    /**
     * Get the message for code: SIGNALGROUP_SERVICE
     * @return new operation status
     */
    static public final SvcComOperationStatus SIGNALGROUP_SERVICE() {
		// Follows the same pattern as SIGNAL_SERVICE() but with the second registered code.
		return new SvcComOperationStatus(CODE_SIGNALGROUP_SERVICE,
			1, new Object[] {
			}, false);

    }

    /* ENDLABEL: SvcComOperationStatus */

}
