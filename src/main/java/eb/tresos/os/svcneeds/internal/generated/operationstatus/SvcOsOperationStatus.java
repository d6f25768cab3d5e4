/*
 * Defines the statuses reported here, each with a registered code, a fixed severity and positional
 * parameters. Class initialization first registers the resource bundle, then registers every CODE_
 * constant with OperationStatusRegistry under a message key, an "SVCOS_n" code and a severity.
 * Statuses are built in two ways: the static factory methods at the end pass the matching CODE_
 * value and a hard-coded severity, while the nested factory takes a code string and asks the
 * registry for its severity. Every status built here has userStatus set to false.
 */
package eb.tresos.os.svcneeds.internal.generated.operationstatus;

import dreisoft.tresos.lib2.api.log.APIOperationStatus;
import dreisoft.tresos.lib2.util.IOperationStatusFactory;
import dreisoft.tresos.lib2.util.ResourceHandler;
import dreisoft.tresos.lib2.util.eclipse.OperationStatusRegistry;

import java.util.Date;

import org.eclipse.core.runtime.IStatus;

/******************************************************************************/
/********************OperationStatus class************************************/
/******************************************************************************/
public class SvcOsOperationStatus extends APIOperationStatus {

    /**
     * Key under which the bundle is registered and which getResourceBundleName returns. Unlike the
     * registered base name, which ends in OperationStatus, it carries the SvcOs prefix, so the two
     * are not interchangeable.
     */
    private static final String RESOURCE_BUNDLE = "SvcOsOperationStatus"; //$NON-NLS-1$

    static {
        /* initialize resource bundles */
        ResourceHandler.registerResourceBundle( RESOURCE_BUNDLE,
                "eb.tresos.os.svcneeds.internal.generated.resources.OperationStatus", SvcOsOperationStatus.class
                        .getClassLoader());
    }

    /**
     * Prefix of every numeric code below; joined with "_" and a number it forms codes such as
     * "SVCOS_1".
     */
    public final static String CODEPREFIX = "SVCOS";


    /**
     * Creates statuses from a code string alone, reading the severity from OperationStatusRegistry
     * for this class instead of hard-coding it as the static factory methods do.
     */
    public static class SvcOsOperationStatusFactory implements IOperationStatusFactory<SvcOsOperationStatus> {
        @Override
        public SvcOsOperationStatus newStatus(final String code, final Object[] params) {
            // Parameters are passed through as given, and userStatus is false here, as in every
            // factory method below.
            return new SvcOsOperationStatus(code, OperationStatusRegistry.getSeverity(SvcOsOperationStatus.class, code),
                    params, false);
        }
        
        @Override
        public SvcOsOperationStatus newStatus(final String code, final Object[] params, final Date timestamp) {
            // Same as the method above, but keeps the caller's timestamp by going through the
            // public five-argument constructor.
            return new SvcOsOperationStatus(code, OperationStatusRegistry.getSeverity(SvcOsOperationStatus.class, code),
                    params, false, timestamp);
        }

        /**
         * Reports the status type this factory produces, the same class the severities are looked
         * up under.
         */
        public Class<SvcOsOperationStatus> getOperationStatusClass() {
            return SvcOsOperationStatus.class;
        }
    }
    

    /**
     * Each constant holds what register returns for this class, message key, code string and
     * severity; here the code is CODEPREFIX + "_" + 1, i.e. "SVCOS_1". As static initializers,
     * these registrations run in declaration order when the class is initialized, after the static
     * block above.
     */
    public static final String CODE_TASK_SERVICE = OperationStatusRegistry.register(SvcOsOperationStatus.class,
            "TASK_SERVICE", CODEPREFIX + "_" + 1, IStatus.INFO);
    public static final String CODE_NO_APPLICATION = OperationStatusRegistry.register(SvcOsOperationStatus.class,
            "NO_APPLICATION", CODEPREFIX + "_" + 2, IStatus.WARNING);
    public static final String CODE_NO_COUNTER = OperationStatusRegistry.register(SvcOsOperationStatus.class,
            "NO_COUNTER", CODEPREFIX + "_" + 3, IStatus.WARNING);
    public static final String CODE_CANNOT_SET_ALARM_ACTION = OperationStatusRegistry.register(SvcOsOperationStatus.class,
            "CANNOT_SET_ALARM_ACTION", CODEPREFIX + "_" + 4, IStatus.WARNING);
    public static final String CODE_EVENT_SERVICE = OperationStatusRegistry.register(SvcOsOperationStatus.class,
            "EVENT_SERVICE", CODEPREFIX + "_" + 5, IStatus.INFO);
    public static final String CODE_ALARM_SERVICE = OperationStatusRegistry.register(SvcOsOperationStatus.class,
            "ALARM_SERVICE", CODEPREFIX + "_" + 6, IStatus.INFO);
    public static final String CODE_RESOURCE_SERVICE = OperationStatusRegistry.register(SvcOsOperationStatus.class,
            "RESOURCE_SERVICE", CODEPREFIX + "_" + 7, IStatus.INFO);
    public static final String CODE_SCHEDULETABLE_SERVICE = OperationStatusRegistry.register(SvcOsOperationStatus.class,
            "SCHEDULETABLE_SERVICE", CODEPREFIX + "_" + 8, IStatus.INFO);
    public static final String CODE_INVALID_SCHEDULETABLE_DURATION = OperationStatusRegistry.register(SvcOsOperationStatus.class,
            "INVALID_SCHEDULETABLE_DURATION", CODEPREFIX + "_" + 9, IStatus.WARNING);
    public static final String CODE_INVALID_EXPIRYPOINT_OFFSET = OperationStatusRegistry.register(SvcOsOperationStatus.class,
            "INVALID_EXPIRYPOINT_OFFSET", CODEPREFIX + "_" + 10, IStatus.WARNING);
    public static final String CODE_IOCCHANNEL_SERVICE = OperationStatusRegistry.register(SvcOsOperationStatus.class,
            "IOCCHANNEL_SERVICE", CODEPREFIX + "_" + 11, IStatus.INFO);
    public static final String CODE_ISR_SERVICE = OperationStatusRegistry.register(SvcOsOperationStatus.class,
            "ISR_SERVICE", CODEPREFIX + "_" + 12, IStatus.INFO);
    public static final String CODE_INVALID_PARAMETER_NAME = OperationStatusRegistry.register(SvcOsOperationStatus.class,
            "INVALID_PARAMETER_NAME", CODEPREFIX + "_" + 13, IStatus.WARNING);
    public static final String CODE_SCHEDTBL_NO_COUNTER = OperationStatusRegistry.register(SvcOsOperationStatus.class,
            "SCHEDTBL_NO_COUNTER", CODEPREFIX + "_" + 14, IStatus.WARNING);
    public static final String CODE_INVALID_EXPIRYPOINT_MAXADVANCERETARD = OperationStatusRegistry.register(SvcOsOperationStatus.class,
            "INVALID_EXPIRYPOINT_MAXADVANCERETARD", CODEPREFIX + "_" + 15, IStatus.WARNING);
    /**
     * The numeric suffix is written per constant rather than taken from position: this one,
     * sixteenth in order, gets "SVCOS_17", so adding a code means picking its number explicitly.
     */
    public static final String CODE_SCHEDULETABLE_DURATION_TOO_SHORT = OperationStatusRegistry.register(SvcOsOperationStatus.class,
            "SCHEDULETABLE_DURATION_TOO_SHORT", CODEPREFIX + "_" + 17, IStatus.WARNING);
    public static final String CODE_EXPIRYPOINT_OFFSET_TOO_SHORT = OperationStatusRegistry.register(SvcOsOperationStatus.class,
            "EXPIRYPOINT_OFFSET_TOO_SHORT", CODEPREFIX + "_" + 18, IStatus.WARNING);
    public static final String CODE_SPINLOCK_SERVICE = OperationStatusRegistry.register(SvcOsOperationStatus.class,
            "SPINLOCK_SERVICE", CODEPREFIX + "_" + 20, IStatus.INFO);

    /**
     * Used by the static factory methods and by the untimed newStatus; it passes no timestamp.
     */
    protected SvcOsOperationStatus(String code, int severity, Object[] parameters, boolean userStatus) {
        super(code, severity, parameters, userStatus);
    }

    /**
     * Public form that also takes a timestamp, used by the timed newStatus.
     */
    public SvcOsOperationStatus(String code, int severity, Object[] parameters, boolean userStatus, Date timestamp) {
        super(code, severity, parameters, userStatus, timestamp);
    }

    /******************************************************************************/
    /******************** public section ******************************************/
    /******************************************************************************/

    public String getResourceBundleName() {
        // Returns the registration key, not the base name the key was registered for.
        return RESOURCE_BUNDLE;
    }
    
    /**
     * Info statuses like this one take no parameters and pass an empty array. The severity
     * argument repeats the one registered for the code, so a change to either should be made in
     * both.
     */
    public static final SvcOsOperationStatus TASK_SERVICE()
    {
        return new SvcOsOperationStatus(CODE_TASK_SERVICE, IStatus.INFO, new Object[] {},false);
    }
    		
    /**
     * Warning built with the arguments in declaration order: NO_APPLICATION("App1", "/path")
     * stores {"App1", "/path"} with CODE_NO_APPLICATION and WARNING.
     */
    public static final SvcOsOperationStatus NO_APPLICATION(String applName, String refPath)
    {
        return new SvcOsOperationStatus(CODE_NO_APPLICATION, IStatus.WARNING, new Object[] {applName, refPath},false);
    }
    		
    public static final SvcOsOperationStatus NO_COUNTER(String counterName, String refPath)
    {
        return new SvcOsOperationStatus(CODE_NO_COUNTER, IStatus.WARNING, new Object[] {counterName, refPath},false);
    }
    		
    public static final SvcOsOperationStatus CANNOT_SET_ALARM_ACTION(String alarmName)
    {
        return new SvcOsOperationStatus(CODE_CANNOT_SET_ALARM_ACTION, IStatus.WARNING, new Object[] {alarmName},false);
    }
    		
    public static final SvcOsOperationStatus EVENT_SERVICE()
    {
        return new SvcOsOperationStatus(CODE_EVENT_SERVICE, IStatus.INFO, new Object[] {},false);
    }
    		
    public static final SvcOsOperationStatus ALARM_SERVICE()
    {
        return new SvcOsOperationStatus(CODE_ALARM_SERVICE, IStatus.INFO, new Object[] {},false);
    }
    		
    public static final SvcOsOperationStatus RESOURCE_SERVICE()
    {
        return new SvcOsOperationStatus(CODE_RESOURCE_SERVICE, IStatus.INFO, new Object[] {},false);
    }
    		
    public static final SvcOsOperationStatus SCHEDULETABLE_SERVICE()
    {
        return new SvcOsOperationStatus(CODE_SCHEDULETABLE_SERVICE, IStatus.INFO, new Object[] {},false);
    }
    		
    public static final SvcOsOperationStatus INVALID_SCHEDULETABLE_DURATION(String duration, String name)
    {
        return new SvcOsOperationStatus(CODE_INVALID_SCHEDULETABLE_DURATION, IStatus.WARNING, new Object[] {duration, name},false);
    }
    		
    public static final SvcOsOperationStatus INVALID_EXPIRYPOINT_OFFSET(String offset, String name)
    {
        return new SvcOsOperationStatus(CODE_INVALID_EXPIRYPOINT_OFFSET, IStatus.WARNING, new Object[] {offset, name},false);
    }
    		
    public static final SvcOsOperationStatus IOCCHANNEL_SERVICE()
    {
        return new SvcOsOperationStatus(CODE_IOCCHANNEL_SERVICE, IStatus.INFO, new Object[] {},false);
    }
    		
    public static final SvcOsOperationStatus ISR_SERVICE()
    {
        return new SvcOsOperationStatus(CODE_ISR_SERVICE, IStatus.INFO, new Object[] {},false);
    }
    		
    public static final SvcOsOperationStatus INVALID_PARAMETER_NAME(String name)
    {
        return new SvcOsOperationStatus(CODE_INVALID_PARAMETER_NAME, IStatus.WARNING, new Object[] {name},false);
    }
    		
    public static final SvcOsOperationStatus SCHEDTBL_NO_COUNTER(String schedTblName)
    {
        return new SvcOsOperationStatus(CODE_SCHEDTBL_NO_COUNTER, IStatus.WARNING, new Object[] {schedTblName},false);
    }
    		
    /**
     * One of two four-parameter factories; the array keeps the value first, then the parameter,
     * table and expiry point names.
     */
    public static final SvcOsOperationStatus INVALID_EXPIRYPOINT_MAXADVANCERETARD(String value, String paramName, String scheduleTable,
            String expiryPoint)
    {
        return new SvcOsOperationStatus(CODE_INVALID_EXPIRYPOINT_MAXADVANCERETARD, IStatus.WARNING, new Object[] {value, paramName, scheduleTable, expiryPoint},false);
    }
    		
    /**
     * The tick length is passed as a String, like every parameter here, and stored last, after the
     * duration and table name.
     */
    public static final SvcOsOperationStatus SCHEDULETABLE_DURATION_TOO_SHORT(String duration, String scheduleTable, String secPerTick)
    {
        return new SvcOsOperationStatus(CODE_SCHEDULETABLE_DURATION_TOO_SHORT, IStatus.WARNING, new Object[] {duration, scheduleTable, secPerTick},false);
    }
    		
    public static final SvcOsOperationStatus EXPIRYPOINT_OFFSET_TOO_SHORT(String offset, String scheduleTable, String expiryPoint, String secPerTick)
    {
        return new SvcOsOperationStatus(CODE_EXPIRYPOINT_OFFSET_TOO_SHORT, IStatus.WARNING, new Object[] {offset, scheduleTable, expiryPoint, secPerTick},false);
    }
    		
    public static final SvcOsOperationStatus SPINLOCK_SERVICE()
    {
        // Info status for the highest-numbered code, "SVCOS_20". Like the other info factories, it
        // carries an empty parameter array.
        return new SvcOsOperationStatus(CODE_SPINLOCK_SERVICE, IStatus.INFO, new Object[] {},false);
    }
}
