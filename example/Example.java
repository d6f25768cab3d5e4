/*
 * Runs every push operation through both phases of the host tool against one loaded project. A
 * service event collects the schema each operation offers into a shared ordered map. An execute
 * event then carries that same map together with the request documents read from the folder, and
 * the operations write into the project. Afterwards the messages of both events and the resulting
 * project are printed.
 */
import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.datamodel2.api.model.ProjectFile;
import dreisoft.tresos.lib2.api.log.APIOperationStatus;

import eb.tresos.com.svcneeds.ComPushOperation;
import eb.tresos.dem.svcneeds.DemPushOperation;
import eb.tresos.ecum.svcneeds.EcuMPushOperation;
import eb.tresos.ldcom.svcneeds.LdComPushOperation;
import eb.tresos.nvm.svcneeds.NvMPushOperation;
import eb.tresos.os.svcneeds.OsPushOperation;
import eb.tresos.svclib.api.event.SvcRequestsEvent;
import eb.tresos.svclib.api.event.SvcRequestsEvent.EventType;
import eb.tresos.svclib.api.pushservice.AbstractSvcRequestOperation;
import eb.tresos.xfrm.svcneeds.XfrmPushOperation;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Does the host tool's part: loads a project file, creates the seven push operations, fires a
 * service event and then an execute event carrying the request files of a folder
 * (&lt;service name&gt;_&lt;version&gt;.xml), and prints the provided services with their schemas,
 * the Os counters, the messages, and the resulting configuration, which is also written to the
 * output file when one is given.
 *
 * Usage: Example &lt;project file&gt; &lt;request folder&gt; [&lt;output project file&gt;]
 */
public class Example {

    public static void main(String[] args) throws IOException {
        DCtxt project = ProjectFile.load(new File(args[0]));
        // The order of this list is the order in which each event visits the operations, and so
        // the order of the published services and of their messages.
        List<AbstractSvcRequestOperation> operations = List.of(new ComPushOperation(), new DemPushOperation(),
                new EcuMPushOperation(), new LdComPushOperation(), new NvMPushOperation(), new OsPushOperation(),
                new XfrmPushOperation());

        // A LinkedHashMap keeps insertion order, so the printout lists the services in the order
        // the operations published them.
        Map<String, String> services = new LinkedHashMap<>();
        // The last map holds the requests; in the service phase it is empty.
        SvcRequestsEvent serviceEvent = new SvcRequestsEvent(EventType.service, true, project, services,
                new HashMap<>());
        operations.forEach(operation -> operation.doInvoke(serviceEvent));

        // A TreeMap sorts the requests by key, so their order does not depend on how the file
        // system lists the folder.
        Map<String, String> requests = new TreeMap<>();
        for (File file : new File(args[1]).listFiles((dir, name) -> name.endsWith(".xml"))) {
            // Cuts off the four characters of ".xml", so os.tasks_1.xml becomes the key
            // os.tasks_1, the same form the service keys take.
            requests.put(file.getName().substring(0, file.getName().length() - 4), Files.readString(file.toPath()));
        }
        // Reuses the services map filled in the service phase.
        SvcRequestsEvent executeEvent = new SvcRequestsEvent(EventType.execute, true, project, services, requests);
        operations.forEach(operation -> operation.doInvoke(executeEvent));

        System.out.println("== Provided services");
        // Splits the key at its last underscore, so ldcom.pdus_1 prints as "ldcom.pdus version 1";
        // every schema line is indented by four spaces.
        services.forEach((key, schema) -> System.out.println(key.substring(0, key.lastIndexOf('_')) + " version "
                + key.substring(key.lastIndexOf('_') + 1) + "\n    " + schema.trim().replace("\n", "\n    ")));
        System.out.println("== Os counters " + OsPushOperation.findOsCounters(project));
        System.out.println("== Messages");
        // Each event keeps its own messages, so both lists are printed, service phase first.
        for (APIOperationStatus message : serviceEvent.getMessages()) {
            System.out.println(message);
        }
        for (APIOperationStatus message : executeEvent.getMessages()) {
            System.out.println(message);
        }
        System.out.println("== Configuration");
        String configuration = ProjectFile.print(project);
        System.out.print(configuration);
        // Without a third argument the configuration is only printed.
        if (args.length > 2) {
            Files.writeString(new File(args[2]).toPath(), configuration);
        }
    }
}
