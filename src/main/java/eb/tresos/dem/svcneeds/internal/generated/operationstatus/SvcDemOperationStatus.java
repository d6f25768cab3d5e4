/*
 * Defines this module's operation status type, built from a code, a severity and message
 * parameters. The static block registers the OperationStatus bundle under the class's simple name,
 * and getResourceBundleName returns that same name so message lookups reach the bundle. The nested
 * factory makes statuses from a bare code by asking OperationStatusRegistry for the severity
 * recorded for that code. CODE_EVENT_SERVICE registers the EVENT_SERVICE code and keeps the string
 * the registry returns, and EVENT_SERVICE() builds a status from it.
 */
package eb.tresos.dem.svcneeds.internal.generated.operationstatus;

import dreisoft.tresos.lib2.api.log.APIOperationStatus;
import dreisoft.tresos.lib2.util.IOperationStatusFactory;
import dreisoft.tresos.lib2.util.ResourceHandler;
import dreisoft.tresos.lib2.util.eclipse.OperationStatusRegistry;

import java.util.Date;

public class SvcDemOperationStatus extends APIOperationStatus {

	public static final String CODEPREFIX = "SVCDEM";

	static {
		ResourceHandler.registerResourceBundle(
				SvcDemOperationStatus.class.getSimpleName(),
				"eb.tresos.dem.svcneeds.internal.generated.resources.OperationStatus",
				SvcDemOperationStatus.class.getClassLoader());
	}

	public static class SvcDemOperationStatusFactory implements
			IOperationStatusFactory<SvcDemOperationStatus> {
		/**
		 * The caller gives no severity; it is looked up per code in the registry, and every status
		 * made here has userStatus false.
		 */
		public SvcDemOperationStatus newStatus(String code, Object[] params) {
			return new SvcDemOperationStatus(
					code,
					OperationStatusRegistry.getSeverity(
							SvcDemOperationStatus.class, code), params, false);
		}

		/**
		 * Same lookup as the two-argument form, but it keeps the caller's timestamp instead of the
		 * one the superclass chooses.
		 */
		public SvcDemOperationStatus newStatus(String code, Object[] params,
				Date timestamp) {
			return new SvcDemOperationStatus(
					code,
					OperationStatusRegistry.getSeverity(
							SvcDemOperationStatus.class, code), params, false,
					timestamp);
		}

		public Class<SvcDemOperationStatus> getOperationStatusClass() {
			return SvcDemOperationStatus.class;
		}
	}

	protected SvcDemOperationStatus(String code, int severity,
			Object[] parameters, boolean userStatus) {
		super(code, severity, parameters, userStatus);
	}

	public SvcDemOperationStatus(String code, int severity,
			Object[] parameters, boolean userStatus, Date timestamp) {
		super(code, severity, parameters, userStatus, timestamp);
	}

	public String getResourceBundleName() {
		return SvcDemOperationStatus.class.getSimpleName();
	}

	/**
	 * Static initializers run in source order, so the bundle registration above has already run
	 * when this registration executes.
	 */
	public static final String CODE_EVENT_SERVICE = OperationStatusRegistry.register(
			SvcDemOperationStatus.class, "EVENT_SERVICE", "SVCDEM_1", 1);
	public static final SvcDemOperationStatus EVENT_SERVICE()
	{
		// Severity is fixed at 1 here rather than looked up as the factory does, and the empty
		// array means the message takes no parameters.
		return new SvcDemOperationStatus(CODE_EVENT_SERVICE, 1, new Object[]{  }, false);
	}

}
