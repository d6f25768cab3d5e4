package eb.tresos.svclib.api.pushservice;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.guidedconfig.api.pushservice.AbstractPushEvent;
import dreisoft.tresos.lib2.api.log.APIOperationStatus;

import eb.tresos.svclib.api.event.AbstractNamedEntry;
import eb.tresos.svclib.api.event.ServiceDescriptor;
import eb.tresos.svclib.api.event.SvcRequestsEvent;
import eb.tresos.svclib.api.generated.operationstatus.SvcLibApiOperationStatus;

import java.io.StringReader;
import java.util.List;

import org.simpleframework.xml.core.Persister;

/**
 * Stand-in for the service library's base class of push operations: the helpers the operations
 * use to read requests and to write into the configuration. A write returns whether it was done;
 * setImporterInfodata then marks what was written, which is all ObsoleteElementsOperation ever
 * removes.
 */
public abstract class AbstractSvcRequestOperation {

    public abstract void doInvoke(AbstractPushEvent event);

    /** Hands the event of the service phase on; the stand-in needs nothing from it. */
    protected void setEvent(SvcRequestsEvent event) {
    }

    protected void addUnexpectedErrorWarning(SvcRequestsEvent svcEvent, Exception e) {
        svcEvent.addMessage(SvcLibApiOperationStatus.UNEXPECTED_ERROR(String.valueOf(e)));
    }

    /** Whether the project has a module of that type; autosarMajorVersion -1 accepts any version. */
    protected boolean hasProjectModuleConfiguration(SvcRequestsEvent svcEvent, String moduleType,
            int autosarMajorVersion) {
        for (DCtxt module : svcEvent.getProject().getModules(moduleType)) {
            if (autosarMajorVersion < 0 || (module.getAutosarVersion() + ".").startsWith(autosarMajorVersion + ".")) {
                return true;
            }
        }
        return false;
    }

    /** The first module configuration of that type, null when there is none. */
    protected DCtxt getModuleConfiguration(SvcRequestsEvent svcEvent, String moduleType) {
        List<DCtxt> modules = svcEvent.getProject().getModules(moduleType);
        return modules.isEmpty() ? null : modules.get(0);
    }

    /** The request document of the service read into requestClass; null when there is none or it cannot be read. */
    protected <T> T getRequestObjectFromEvent(SvcRequestsEvent svcEvent, ServiceDescriptor descriptor,
            Class<T> requestClass, APIOperationStatus status) {
        String document = svcEvent.getRequest(descriptor);
        if (document == null) {
            return null;
        }
        try {
            return new Persister().read(requestClass, new StringReader(document));
        } catch (Exception e) {
            status.addStatus(SvcLibApiOperationStatus.INVALID_REQUEST(descriptor.getName(), e.getMessage()));
            return null;
        }
    }

    protected void addRequestDisabledStatus(APIOperationStatus status, String resourceName) {
        status.addStatus(SvcLibApiOperationStatus.REQUEST_DISABLED(resourceName));
    }

    /** Records in the entry where it landed, and manages the container for the service. */
    protected void postProcessAddedEntry(DCtxt createdCtxt, AbstractNamedEntry entry,
            ServiceManagedEntries managedEntries, APIOperationStatus status) {
        entry.setAsPath(createdCtxt.getPath("ASPath"));
        managedEntries.add(createdCtxt);
    }

    protected void addServiceOperationStatus(APIOperationStatus status, String path) {
        status.addStatus(SvcLibApiOperationStatus.SERVICE_DONE(path));
    }

    /** Marks node as written by the service, in this push, when isSet. */
    protected void setImporterInfodata(boolean isSet, DCtxt node, APIOperationStatus status,
            SvcRequestsEvent svcEvent) {
        if (isSet && node != null) {
            node.setImporterData(true);
            svcEvent.addWritten(node);
        }
    }

    /**
     * The entry name of the list listName under parent (of parent itself when listName is null),
     * created from the list's definition and marked when it is not there; without a list, the child
     * container of that name. Null when there is no such list or child.
     */
    protected DCtxt getOrCreateContainer(DCtxt parent, String listName, String name, APIOperationStatus status) {
        DCtxt list = listName == null ? parent : parent.get(listName);
        if (list == null || name == null) {
            return null;
        }
        DCtxt entry = list.get(name);
        if (entry == null) {
            entry = list.ctr.addCtr(name);
            entry.setImporterData(true);
        }
        return entry;
    }

    protected boolean setString(DCtxt ctxt, String relPath, String value, APIOperationStatus status) {
        return ctxt.setValue(relPath, value);
    }

    /** Enables or disables the node at relPath; only an optional node can be disabled. */
    protected boolean setEnabled(DCtxt ctxt, String relPath, boolean enabled, APIOperationStatus status) {
        return ctxt.ctr.setEnable(relPath, enabled);
    }

    protected boolean setEnabled(DCtxt ctxt, boolean enabled, APIOperationStatus status) {
        return ctxt.any.setEnable(enabled);
    }

    protected boolean setInteger(DCtxt ctxt, String relPath, long value, APIOperationStatus status) {
        return ctxt.setValue(relPath, Long.toString(value));
    }

    protected boolean setBoolean(DCtxt ctxt, String relPath, boolean value, APIOperationStatus status) {
        return ctxt.setValue(relPath, Boolean.toString(value));
    }

    protected boolean setFloat(DCtxt ctxt, String relPath, double value, APIOperationStatus status) {
        return ctxt.setValue(relPath, Double.toString(value));
    }

    /** Writes value when it names a constant of enumClass, else refuses with a message. */
    protected boolean setEnum(DCtxt ctxt, String relPath, String value, Class<? extends Enum<?>> enumClass,
            APIOperationStatus status) {
        for (Enum<?> constant : enumClass.getEnumConstants()) {
            if (constant.name().equals(value)) {
                return setString(ctxt, relPath, value, status);
            }
        }
        status.addStatus(SvcLibApiOperationStatus.INVALID_ENUM_VALUE(value, ctxt.getPath() + "/" + relPath));
        return false;
    }

    protected boolean setVal(DCtxt ctxt, String relPath, String value, APIOperationStatus status) {
        return setString(ctxt, relPath, value, status);
    }

    /** The segments joined with "/"; null when a segment is null. */
    protected String concatPath(String... segments) {
        for (String segment : segments) {
            if (segment == null) {
                return null;
            }
        }
        return String.join("/", segments);
    }

    /** The value of referenceParam (one of its values, or itself) that points to a node named targetName. */
    protected DCtxt getContainerRef(DCtxt referenceParam, String targetName) {
        if (referenceParam == null || targetName == null) {
            return null;
        }
        List<DCtxt> candidates = referenceParam.getChildren();
        candidates.add(referenceParam);
        for (DCtxt candidate : candidates) {
            String value = candidate.ref.getValue();
            if (value != null && value.endsWith("/" + targetName)) {
                return candidate;
            }
        }
        return null;
    }

    /** Whether the node at relPath exists to be changed; a message says so when it does not. */
    protected boolean canChange(DCtxt ctxt, String relPath, APIOperationStatus status) {
        if (ctxt.isExisting(relPath)) {
            return true;
        }
        status.addStatus(SvcLibApiOperationStatus.NOT_CHANGEABLE(ctxt.getPath() + "/" + relPath));
        return false;
    }

    protected boolean isImporterInfoExtraData(DCtxt node) {
        return node != null && node.isImporterData();
    }
}
