package dreisoft.tresos.lib2.util;

import java.util.Date;

/**
 * Stand-in for the host tool's factory interface of operation statuses.
 */
public interface IOperationStatusFactory<T> {

    T newStatus(String code, Object[] params);

    T newStatus(String code, Object[] params, Date timestamp);

    Class<T> getOperationStatusClass();
}
