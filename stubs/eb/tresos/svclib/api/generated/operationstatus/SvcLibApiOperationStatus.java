package eb.tresos.svclib.api.generated.operationstatus;

import dreisoft.tresos.lib2.api.log.APIOperationStatus;
import dreisoft.tresos.lib2.util.ResourceHandler;
import dreisoft.tresos.lib2.util.eclipse.OperationStatusRegistry;

import org.eclipse.core.runtime.IStatus;

/**
 * Stand-in for the service library's own statuses; their texts are in
 * eb/tresos/svclib/api/generated/resources/OperationStatus.properties.
 */
public class SvcLibApiOperationStatus extends APIOperationStatus {

    private static final String RESOURCE_BUNDLE = "SvcLibApiOperationStatus";

    static {
        ResourceHandler.registerResourceBundle(RESOURCE_BUNDLE,
                "eb.tresos.svclib.api.generated.resources.OperationStatus",
                SvcLibApiOperationStatus.class.getClassLoader());
    }

    public static final String CODE_INCOMPATIBLE_MODULE_CONFIG = register("INCOMPATIBLE_MODULE_CONFIG", 1,
            IStatus.WARNING);
    public static final String CODE_REMOVING_OBSOLETE_ENTRY = register("REMOVING_OBSOLETE_ENTRY", 2, IStatus.INFO);
    public static final String CODE_REQUEST_DISABLED = register("REQUEST_DISABLED", 3, IStatus.INFO);
    public static final String CODE_UNEXPECTED_ERROR = register("UNEXPECTED_ERROR", 4, IStatus.WARNING);
    public static final String CODE_INVALID_REQUEST = register("INVALID_REQUEST", 5, IStatus.ERROR);
    public static final String CODE_INVALID_ENUM_VALUE = register("INVALID_ENUM_VALUE", 6, IStatus.WARNING);
    public static final String CODE_NOT_CHANGEABLE = register("NOT_CHANGEABLE", 7, IStatus.WARNING);
    public static final String CODE_SERVICE_DONE = register("SERVICE_DONE", 8, IStatus.INFO);

    private static String register(String key, int number, int severity) {
        return OperationStatusRegistry.register(SvcLibApiOperationStatus.class, key, "SVCLIB_" + number, severity);
    }

    private SvcLibApiOperationStatus(String code, Object... parameters) {
        super(code, OperationStatusRegistry.getSeverity(SvcLibApiOperationStatus.class, code), parameters, false);
    }

    @Override
    public String getResourceBundleName() {
        return RESOURCE_BUNDLE;
    }

    /** {0} the entry, {1} the module type or configuration path. */
    public static SvcLibApiOperationStatus INCOMPATIBLE_MODULE_CONFIG(String entry, String module) {
        return new SvcLibApiOperationStatus(CODE_INCOMPATIBLE_MODULE_CONFIG, entry, module);
    }

    public static SvcLibApiOperationStatus REMOVING_OBSOLETE_ENTRY(String what) {
        return new SvcLibApiOperationStatus(CODE_REMOVING_OBSOLETE_ENTRY, what);
    }

    public static SvcLibApiOperationStatus REQUEST_DISABLED(String resource) {
        return new SvcLibApiOperationStatus(CODE_REQUEST_DISABLED, resource);
    }

    public static SvcLibApiOperationStatus UNEXPECTED_ERROR(String error) {
        return new SvcLibApiOperationStatus(CODE_UNEXPECTED_ERROR, error);
    }

    public static SvcLibApiOperationStatus INVALID_REQUEST(String service, String error) {
        return new SvcLibApiOperationStatus(CODE_INVALID_REQUEST, service, error);
    }

    public static SvcLibApiOperationStatus INVALID_ENUM_VALUE(String value, String path) {
        return new SvcLibApiOperationStatus(CODE_INVALID_ENUM_VALUE, value, path);
    }

    public static SvcLibApiOperationStatus NOT_CHANGEABLE(String path) {
        return new SvcLibApiOperationStatus(CODE_NOT_CHANGEABLE, path);
    }

    public static SvcLibApiOperationStatus SERVICE_DONE(String path) {
        return new SvcLibApiOperationStatus(CODE_SERVICE_DONE, path);
    }
}
