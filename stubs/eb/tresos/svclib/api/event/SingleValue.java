package eb.tresos.svclib.api.event;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.lib2.api.log.APIOperationStatus;

import org.simpleframework.xml.Text;

/**
 * Stand-in for the service library's request value: the literal text of a request element.
 * Expressions are not supported; the text is the value.
 */
public class SingleValue {

    @Text(required = false)
    private String value;

    /** For the XML framework. */
    private SingleValue() {
    }

    public SingleValue(String raw) {
        value = raw;
    }

    public String getValue() {
        return value;
    }

    /** The value, null when there is none. */
    public String evaluate(DCtxt ctxt, APIOperationStatus status) {
        return value;
    }

    /**
     * The value as Boolean, Integer, Long, Double or String; defaultValue when there is none or it
     * does not convert.
     */
    public <T> T evaluate(DCtxt ctxt, Class<T> type, T defaultValue, APIOperationStatus status) {
        if (value == null) {
            return defaultValue;
        }
        String text = value.trim();
        try {
            if (type == Boolean.class) {
                return "true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text)
                        ? type.cast(Boolean.valueOf(text)) : defaultValue;
            } else if (type == Integer.class) {
                return type.cast(Integer.valueOf(text));
            } else if (type == Long.class) {
                return type.cast(Long.valueOf(text));
            } else if (type == Double.class) {
                return type.cast(Double.valueOf(text));
            }
            return type == String.class ? type.cast(value) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
