package eb.tresos.svclib.api.event;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.guidedconfig.api.pushservice.AbstractPushEvent;
import dreisoft.tresos.lib2.api.log.APIOperationStatus;

import eb.tresos.svclib.api.pushservice.ServiceManagedEntries;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.simpleframework.xml.core.Persister;

/**
 * Stand-in for the service library's request event, built by the host (the example, or a test):
 * in the service phase the push operations record the services they provide, with a schema of
 * their request class; in the execute phase they read the request documents sent to their
 * services and write into the project's module configurations.
 *
 * Services and documents are keyed by "&lt;service name&gt;_&lt;version&gt;", e.g. "os.tasks_1". The
 * host hands the map of provided services that the service phase filled on to the execute event.
 */
public class SvcRequestsEvent extends AbstractPushEvent {

    /** The phases of a push. */
    public enum EventType {
        service, execute
    }

    /** The managed entries of every service. */
    public static class ManagedEntries {
        private final Map<String, ServiceManagedEntries> entries = new HashMap<>();

        public ServiceManagedEntries getServiceManagedEntries(String serviceName, String version) {
            return entries.computeIfAbsent(serviceName + "_" + version, k -> new ServiceManagedEntries());
        }
    }

    private final EventType eventType;
    private final boolean enabled;
    private final DCtxt project;
    private final Map<String, String> providedServices;
    private final Map<String, String> requests;
    private final List<APIOperationStatus> messages = new ArrayList<>();
    private final ManagedEntries managedEntries = new ManagedEntries();
    private final Set<DCtxt> written = new HashSet<>();

    /**
     * @param providedServices schema by service key; the service phase adds to it
     * @param requests request document by service key; addRequestFromObject replaces them
     */
    public SvcRequestsEvent(EventType eventType, boolean enabled, DCtxt project, Map<String, String> providedServices,
            Map<String, String> requests) {
        this.eventType = eventType;
        this.enabled = enabled;
        this.project = project;
        this.providedServices = providedServices;
        this.requests = requests;
    }

    private static String key(ServiceDescriptor descriptor) {
        return descriptor.getName() + "_" + descriptor.getVersion();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public EventType getEventType() {
        return eventType;
    }

    public DCtxt getProject() {
        return project;
    }

    /** The types of the project's module configurations, each once. */
    public List<String> getModuleTypes() {
        LinkedHashSet<String> types = new LinkedHashSet<>();
        for (DCtxt module : project.getChildren()) {
            types.add(module.getModuleType());
        }
        return new ArrayList<>(types);
    }

    /** Records the service as provided, with a schema generated from requestClass. */
    public void addSchemaFromClass(ServiceDescriptor descriptor, Class<?> requestClass) {
        providedServices.put(key(descriptor), SchemaWriter.schema(requestClass, descriptor.description));
    }

    public boolean isServiceProvided(ServiceDescriptor descriptor) {
        return providedServices.containsKey(key(descriptor));
    }

    public void addMessage(APIOperationStatus status) {
        messages.add(status);
    }

    public List<APIOperationStatus> getMessages() {
        return messages;
    }

    public ManagedEntries getManagedEntries() {
        return managedEntries;
    }

    /** Records that the service wrote node in this push. */
    public void addWritten(DCtxt node) {
        written.add(node);
    }

    /** Whether a service wrote node in this push. */
    public boolean isWritten(DCtxt node) {
        return written.contains(node);
    }

    /** The request document sent to the service, null when there is none. */
    public String getRequest(ServiceDescriptor descriptor) {
        return requests.get(key(descriptor));
    }

    /** Stores the processed request object, serialized, in place of the document. */
    public void addRequestFromObject(ServiceDescriptor descriptor, Object requestRoot, boolean processed)
            throws IOException {
        StringWriter out = new StringWriter();
        try {
            new Persister().write(requestRoot, out);
        } catch (Exception e) {
            throw new IOException(e);
        }
        requests.put(key(descriptor), out.toString());
    }
}
