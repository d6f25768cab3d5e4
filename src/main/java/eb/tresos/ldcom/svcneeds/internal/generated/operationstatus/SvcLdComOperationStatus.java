package eb.tresos.ldcom.svcneeds.internal.generated.operationstatus;

import dreisoft.tresos.lib2.api.log.APIOperationStatus;
import dreisoft.tresos.lib2.util.IOperationStatusFactory;
import dreisoft.tresos.lib2.util.ResourceHandler;
import dreisoft.tresos.lib2.util.eclipse.OperationStatusRegistry;

import java.util.Date;

/******************************************************************************
 * eb.tresos.ldcom.svcneeds OperationStatus providing internationalized messages for failures and problems.
 *
 * Texts are read from the resource bundle "eb.tresos.ldcom.svcneeds.internal.generated.resources.OperationStatus".
 ******************************************************************************/
public class SvcLdComOperationStatus extends APIOperationStatus {
	/**
	 * Code prefix for all codes in this operation status.
	 */
	public static final String CODEPREFIX = "SVCLDCOM"; //$NON-NLS-1$ //#allowTrailing

	static {
		// Registers the bundle under the same name getResourceBundleName returns, and translation
		// of these statuses depends on the two strings matching. As a static block placed above
		// CODE_SERVICE, it runs before that code is registered.
		ResourceHandler.registerResourceBundle("SvcLdComOperationStatus","eb.tresos.ldcom.svcneeds.internal.generated.resources.OperationStatus",SvcLdComOperationStatus.class.getClassLoader());
	}

	/**
	 * Factory creating SvcLdComOperationStatus instances for given codes.
	 */
	public static class SvcLdComOperationStatusFactory implements IOperationStatusFactory<SvcLdComOperationStatus> {
		/**
		 * Constructor
		 */
		public SvcLdComOperationStatusFactory() {
			super();
		}
		
		/**
		 * {@inheritDoc}
		 * 
		 * @see dreisoft.tresos.lib2.util.IOperationStatusFactory#newStatus(java.lang.String, java.lang.Object[])
		 */
		public SvcLdComOperationStatus newStatus(String code, Object[] params) {
			// Severity comes from the registry entry for the code, so each code keeps the severity
			// it was registered with. Statuses made by the factory are never user statuses.
			return new SvcLdComOperationStatus(code,OperationStatusRegistry.getSeverity(SvcLdComOperationStatus.class,code),params,false);
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see dreisoft.tresos.lib2.util.IOperationStatusFactory#newStatus(java.lang.String, java.lang.Object[], java.util.Date)
		 */
		public SvcLdComOperationStatus newStatus(String code, Object[] params, Date timestamp) {
			// Same severity lookup as the two-argument form, with the caller's timestamp passed
			// through.
			return new SvcLdComOperationStatus(code,OperationStatusRegistry.getSeverity(SvcLdComOperationStatus.class,code),params,false,timestamp);
		}
		
		/**
		 * {@inheritDoc}
		 * 
		 * @see dreisoft.tresos.lib2.util.IOperationStatusFactory#getOperationStatusClass()
		 */
		public Class<SvcLdComOperationStatus> getOperationStatusClass() {return SvcLdComOperationStatus.class;}
	}
	
	/**
	 * Code constant for the SERVICE status, registered with default severity 1.
	 */
	public static final String CODE_SERVICE = OperationStatusRegistry.register(SvcLdComOperationStatus.class,"SERVICE","SVCLDCOM_1",1); //$NON-NLS-1$  //#allowTrailing
	
	/**
	 * {@inheritDoc}
	 * 
	 * @param code
	 * @param severity
	 * @param parameters
	 * @param userStatus
	 */
	protected SvcLdComOperationStatus(String code,int severity,Object[] parameters,boolean userStatus) {
		super(code,severity,parameters,userStatus);
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @param code
	 * @param severity
	 * @param parameters
	 * @param userStatus
	 * @param timestamp
	 */
	public SvcLdComOperationStatus(String code,int severity,Object[] parameters,boolean userStatus,Date timestamp) {
		super(code,severity,parameters,userStatus,timestamp);
	}

	/**
	 * @return The resource bundle name to be used for translation.
	 */
	public String getResourceBundleName() {return "SvcLdComOperationStatus";}
	
	/**
	 * Creates a SERVICE status for the given service.
	 * 
	 * @param service IN Parameter {0}
	 * @return new SvcLdComOperationStatus instance
	 */
	public static final SvcLdComOperationStatus SERVICE(String service) {
		// Severity 1 is written out here rather than read from the registry, matching the default
		// given when CODE_SERVICE was registered, so the two values must change together. The
		// service name fills message parameter {0}.
		return new SvcLdComOperationStatus(SvcLdComOperationStatus.CODE_SERVICE,1,new Object[]{service},false);
	}
	
}
