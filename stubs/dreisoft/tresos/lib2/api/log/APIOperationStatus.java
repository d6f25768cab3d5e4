package dreisoft.tresos.lib2.api.log;

import dreisoft.tresos.lib2.util.ResourceHandler;
import dreisoft.tresos.lib2.util.eclipse.OperationStatusRegistry;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.runtime.IStatus;

/**
 * Stand-in for the host tool's operation status: a code with severity and parameters, and the
 * statuses added below it. The text is read from the bundle that getResourceBundleName names,
 * under the key the code was registered with.
 */
public class APIOperationStatus {

    private final String code;
    private final int severity;
    private final Object[] parameters;
    private final List<APIOperationStatus> children = new ArrayList<>();

    protected APIOperationStatus(String code, int severity, Object[] parameters, boolean userStatus) {
        this(code, severity, parameters, userStatus, new Date());
    }

    protected APIOperationStatus(String code, int severity, Object[] parameters, boolean userStatus,
            Date timestamp) {
        this.code = code;
        this.severity = severity;
        this.parameters = parameters == null ? new Object[0] : parameters;
    }

    /** A fresh OK status, for messages that are to be dropped. */
    public static APIOperationStatus getOkStatus() {
        return new APIOperationStatus("OK", IStatus.OK, null, false);
    }

    public void addStatus(APIOperationStatus child) {
        children.add(child);
    }

    public List<APIOperationStatus> getChildren() {
        return children;
    }

    public int getSeverity() {
        return severity;
    }

    /** The name the bundle of this status class is registered under; none for the base class. */
    public String getResourceBundleName() {
        return null;
    }

    public String getMessage() {
        String key = OperationStatusRegistry.getKey(getClass(), code);
        String text = ResourceHandler.getString(getResourceBundleName(), key, Locale.getDefault());
        return text == null ? code + Arrays.toString(parameters) : MessageFormat.format(text, parameters);
    }

    /** Severity, code and text, then each added status indented on its own line. */
    @Override
    public String toString() {
        String names = severity == IStatus.ERROR ? "ERROR" : severity == IStatus.WARNING ? "WARNING"
                : severity == IStatus.INFO ? "INFO" : "OK";
        StringBuilder sb = new StringBuilder(names + " " + code + ": " + getMessage());
        for (APIOperationStatus child : children) {
            sb.append("\n  ").append(child.toString().replace("\n", "\n  "));
        }
        return sb.toString();
    }
}
