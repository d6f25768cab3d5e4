/*
 * Checks the service phase. Every push operation, given a service event, publishes its services
 * under keys of the form <name>_<version>, each with an XML schema. An operation publishes nothing
 * when the event is disabled.
 */
package eb.tresos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import eb.tresos.com.svcneeds.ComPushOperation;
import eb.tresos.dem.svcneeds.DemPushOperation;
import eb.tresos.ecum.svcneeds.EcuMPushOperation;
import eb.tresos.ldcom.svcneeds.LdComPushOperation;
import eb.tresos.nvm.svcneeds.NvMPushOperation;
import eb.tresos.os.svcneeds.OsPushOperation;
import eb.tresos.svclib.api.event.SvcRequestsEvent;
import eb.tresos.svclib.api.event.SvcRequestsEvent.EventType;
import eb.tresos.xfrm.svcneeds.XfrmPushOperation;

import host.Host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ServicePhaseTest {

    /**
     * Only Os, ComXf and E2EXf modules are configured, yet the Com, Dem, EcuM, LdCom and NvM
     * services are still expected below.
     */
    private final DCtxt project = Host.project("<module type='Os' name='Os' autosar='4.0.3'/>"
            + "<module type='ComXf' name='ComXf' autosar='4.2.2'/><module type='E2EXf' name='E2EXf' autosar='4.2.2'/>");

    @Test
    void eachOperationPublishesItsServicesWithSchemas() {
        Map<String, String> services = Host.services(project, new ComPushOperation(), new DemPushOperation(),
                new EcuMPushOperation(), new LdComPushOperation(), new NvMPushOperation(), new OsPushOperation(),
                new XfrmPushOperation());

        // The keys are compared as a list, so order counts: first the order in which the
        // operations are passed, then the order within one operation, such as the eight Os
        // services from tasks to spinlocks.
        assertEquals(List.of("com.signals_1", "com.signalGroups_1", "dem.events_1", "ecum.initFunctions_1",
                "ldcom.pdus_1", "nvm.blocks_1", "os.tasks_1", "os.events_1", "os.alarms_1", "os.resources_1",
                "os.scheduleTables_1", "os.iocChannels_1", "os.isrs_1", "os.spinlocks_1", "comxf.mappings_1",
                "e2exf.mappings_1"), new ArrayList<>(services.keySet()));
        String schema = services.get("ldcom.pdus_1");
        // The target namespace ends with the service key plus .xsd, the same namespace the request
        // documents in the other tests declare.
        assertTrue(schema.contains("targetNamespace=\"http://www.tresos.de/_project/AutoCore/ldcom.pdus_1.xsd\""));
        assertTrue(schema.contains("<xsd:documentation>LdCom PDUs</xsd:documentation>"));
        assertTrue(schema.contains("<xsd:element name=\"pdus\">"));
        assertTrue(schema.contains("<xsd:element name=\"pdu\" minOccurs=\"0\" maxOccurs=\"unbounded\">"));
        assertTrue(schema.contains("<xsd:element name=\"rxIndication\" minOccurs=\"0\" type=\"xsd:string\"/>"));
        assertTrue(schema.contains("<xsd:attribute name=\"name\" type=\"xsd:string\" use=\"required\"/>"));
        // Only a containment check: the Os tasks schema holds an optional applications element.
        assertTrue(services.get("os.tasks_1").contains("<xsd:element name=\"applications\" minOccurs=\"0\">"));
    }

    @Test
    void disabledEventProvidesNothing() {
        Map<String, String> services = new HashMap<>();
        // The second argument, false, disables the event, so the operation must leave the shared
        // map untouched.
        new OsPushOperation().doInvoke(new SvcRequestsEvent(EventType.service, false, project, services, Map.of()));
        assertTrue(services.isEmpty());
    }
}
