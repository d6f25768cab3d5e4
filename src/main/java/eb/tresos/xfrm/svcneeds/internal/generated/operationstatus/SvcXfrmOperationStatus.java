/*
 * Defines the status objects for the SVCXFRM code prefix. The static block first registers the
 * "SvcXfrmOperationStatus" resource bundle and then registers the "SERVICE" code with
 * OperationStatusRegistry, keeping the returned code in CODE_SERVICE. The nested factory builds
 * statuses whose severity it looks up in the registry. SERVICE() builds one directly with a fixed
 * severity of 1. getResourceBundleName returns the name registered in the static block, which ties
 * each status to that bundle.
 */
package eb.tresos.xfrm.svcneeds.internal.generated.operationstatus;

import dreisoft.tresos.lib2.api.log.APIOperationStatus;
import dreisoft.tresos.lib2.util.IOperationStatusFactory;
import dreisoft.tresos.lib2.util.ResourceHandler;
import dreisoft.tresos.lib2.util.eclipse.OperationStatusRegistry;

import java.util.Date;

public class SvcXfrmOperationStatus
    extends APIOperationStatus
{

    public static final String CODEPREFIX
        = "SVCXFRM";

    /**
     * A blank final that only the registry call in the static block assigns, so it holds whatever
     * register returns, not a literal.
     */
    public static final String CODE_SERVICE;


    static {
        ResourceHandler.registerResourceBundle(
                    "SvcXfrmOperationStatus", "eb.tresos.xfrm.svcneeds.internal.generated.resources.OperationStatus", SvcXfrmOperationStatus.class.getClassLoader()
                );
        // status codes are registered only after the resource bundle is known
        CODE_SERVICE = OperationStatusRegistry.register(
                    SvcXfrmOperationStatus.class,
                    "SERVICE",
                    "SVCXFRM_1",
                    1
                );
    }


    public static class SvcXfrmOperationStatusFactory
        implements IOperationStatusFactory<SvcXfrmOperationStatus>
    {

        @Override
        public SvcXfrmOperationStatus newStatus(String code, Object[] params) {
            // Severity comes from the registry entry for the code instead of from the caller.
            // Every status made here has userStatus set to false.
            return new SvcXfrmOperationStatus(
                    code,
                    OperationStatusRegistry.getSeverity(SvcXfrmOperationStatus.class, code),
                    params,
                    false
                );
        }

        @Override
        public SvcXfrmOperationStatus newStatus(String code, Object[] params, Date timestamp) {
            // Same as the two-argument form, but passes the timestamp through to the five-argument
            // constructor.
            return new SvcXfrmOperationStatus(
                    code,
                    OperationStatusRegistry.getSeverity(SvcXfrmOperationStatus.class, code),
                    params,
                    false,
                    timestamp
                );
        }

        public Class<SvcXfrmOperationStatus> getOperationStatusClass() {
            return SvcXfrmOperationStatus.class;
        }

    }


    protected SvcXfrmOperationStatus(
                String code,
                int severity,
                Object[] parameters,
                boolean userStatus
            ) {
        super(
                code,
                severity,
                parameters,
                userStatus
            );
    }

    public SvcXfrmOperationStatus(
                String code,
                int severity,
                Object[] parameters,
                boolean userStatus,
                Date timestamp
            ) {
        super(
                code,
                severity,
                parameters,
                userStatus,
                timestamp
            );
    }

    /**
     * This string must equal the key registered in the static block, otherwise the status's
     * messages are looked up under a name that has no bundle.
     */
    public String getResourceBundleName() {
        return "SvcXfrmOperationStatus";
    }
    
    
    /**
     * Severity 1 is hard-coded and matches the number given at registration. The service is the
     * only message parameter, and no timestamp is set.
     */
    public static final SvcXfrmOperationStatus SERVICE(final String service) {
        return new SvcXfrmOperationStatus(CODE_SERVICE, 1, new Object[] { service }, false);
    }
    
}
