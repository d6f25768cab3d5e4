/*
 * This helper plays the host's role for tests. It loads a project from module XML and runs the
 * service phase to collect services. Then it runs the execute phase with the requests and reads
 * the messages of the resulting event. Push always runs the service phase first, so the execute
 * event carries the services the operations registered.
 */
package host;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.datamodel2.api.model.ProjectFile;

import eb.tresos.svclib.api.event.SvcRequestsEvent;
import eb.tresos.svclib.api.event.SvcRequestsEvent.EventType;
import eb.tresos.svclib.api.pushservice.AbstractSvcRequestOperation;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Does the host's part in tests, as the example does: a service event, then an execute event. */
public final class Host {

    private Host() {
    }

    public static DCtxt project(String modules) {
        try {
            // The module XML is wrapped in a project root, and an IOException is rethrown
            // unchecked so tests need not declare it.
            return ProjectFile.load(new ByteArrayInputStream(
                    ("<project>" + modules + "</project>").getBytes(StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The services provided in the service phase, by "name_version", with their schemas. */
    public static Map<String, String> services(DCtxt project, AbstractSvcRequestOperation... operations) {
        // LinkedHashMap keeps services in the order the operations registered them.
        Map<String, String> services = new LinkedHashMap<>();
        // All operations share this one event and add their services into the same map.
        SvcRequestsEvent event = new SvcRequestsEvent(EventType.service, true, project, services, new HashMap<>());
        for (AbstractSvcRequestOperation operation : operations) {
            operation.doInvoke(event);
        }
        return services;
    }

    /** Runs both phases with requests by "name_version" and returns the execute event. */
    public static SvcRequestsEvent push(DCtxt project, Map<String, String> requests,
            AbstractSvcRequestOperation... operations) {
        // The requests are copied into a HashMap, so the event gets a mutable map instead of the
        // caller's Map.of.
        SvcRequestsEvent event = new SvcRequestsEvent(EventType.execute, true, project,
                services(project, operations), new HashMap<>(requests));
        for (AbstractSvcRequestOperation operation : operations) {
            operation.doInvoke(event);
        }
        return event;
    }

    /** All messages of the event, as printed. */
    public static String messages(SvcRequestsEvent event) {
        // Tests search this printed form with contains, so only the message text matters, not its
        // layout.
        return event.getMessages().toString();
    }
}
