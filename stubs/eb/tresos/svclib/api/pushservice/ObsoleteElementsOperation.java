package eb.tresos.svclib.api.pushservice;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.lib2.api.log.APIOperationStatus;

import eb.tresos.svclib.api.event.SingleValue;
import eb.tresos.svclib.api.event.SvcRequestsEvent;
import eb.tresos.svclib.api.generated.operationstatus.SvcLibApiOperationStatus;

import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the service library's removal of what a service wrote earlier and no longer
 * requests. Only nodes marked as written by the service (importer data) are ever removed, and
 * each removal is reported with REMOVING_OBSOLETE_ENTRY.
 */
public class ObsoleteElementsOperation {

    private static final String[] COM_NOTIFICATIONS = { "ComNotification", "ComTimeoutNotification",
            "ComErrorNotification", "ComInvalidNotification" };

    /** Deletes the marked entries of list whose names were not requested. */
    public void removeContainers(DCtxt list, Object requestObject, List<String> requestedNames,
            APIOperationStatus status) {
        if (list == null || requestObject == null) {
            return;
        }
        for (DCtxt entry : list.getChildren()) {
            if (entry.isImporterData() && !requestedNames.contains(entry.getName())) {
                status.addStatus(SvcLibApiOperationStatus.REMOVING_OBSOLETE_ENTRY(entry.getPath()));
                entry.ctr.delete();
            }
        }
    }

    /**
     * When currentValue is absent (null, a SingleValue without text, an empty collection), takes
     * back the marked node that the service did not write in this push: a value is deleted, an
     * optional node disabled, a parameter cleared.
     */
    public void removeObsoleteElements(DCtxt node, Object currentValue, APIOperationStatus status,
            SvcRequestsEvent event) {
        boolean absent = currentValue == null
                || currentValue instanceof SingleValue && ((SingleValue) currentValue).getValue() == null
                || currentValue instanceof Collection && ((Collection<?>) currentValue).isEmpty();
        if (node != null && absent && node.isImporterData() && !event.isWritten(node)) {
            String path = node.getPath();
            if (node.unset()) {
                status.addStatus(SvcLibApiOperationStatus.REMOVING_OBSOLETE_ENTRY(path));
            }
        }
    }

    /** Takes back the notifications written into a signal or signal group container. */
    public void removeComNotifications(DCtxt signalOrGroup, APIOperationStatus status, SvcRequestsEvent event) {
        for (String notification : COM_NOTIFICATIONS) {
            removeObsoleteElements(signalOrGroup.get(notification), null, status, event);
        }
    }
}
