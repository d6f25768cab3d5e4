/*
 * Tests that an LdCom PDU push writes and enables only the callback parameters that each existing
 * PDU asks for, and that a request marked disabled writes nothing. JUnit makes a new instance for
 * each test method, so every test builds its own two-PDU project and pushes into it without shared
 * state.
 */
package eb.tresos.ldcom.svcneeds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import eb.tresos.svclib.api.event.SvcRequestsEvent;

import host.Host;

import java.util.Map;

import org.junit.jupiter.api.Test;

class LdComPushOperationTest {

    /**
     * Prefix for PDU container paths relative to the LdCom module, so P1 resolves as
     * "LdComConfig/LdComIPdu/P1".
     */
    private static final String PDUS = "LdComConfig/LdComIPdu/";

    /**
     * The three callback parameters start optional and disabled, so any enabled parameter after a
     * push shows that the push wrote it.
     */
    private final DCtxt project = Host.project("<module type='LdCom' name='LdCom' autosar='4.0.3'>"
            + "<container name='LdComConfig'><list name='LdComIPdu'><definition>"
            + "<param name='LdComRxIndication' optional='true' enabled='false'/>"
            + "<param name='LdComTxConfirmation' optional='true' enabled='false'/>"
            + "<param name='LdComTxTriggerTransmit' optional='true' enabled='false'/>"
            + "</definition><container name='P1'/><container name='P2'/></list></container></module>");
    /**
     * The module node is the project's first child, and all paths in the tests resolve from it.
     */
    private final DCtxt ldCom = project.getChildren().get(0);

    /**
     * Wraps the PDU elements in the namespaced root under the request key "ldcom.pdus_1", runs
     * LdComPushOperation on the project and returns the event whose messages the tests check.
     */
    private SvcRequestsEvent push(String pdus) {
        return Host.push(project, Map.of("ldcom.pdus_1",
                "<ldcom:pdus xmlns:ldcom='http://www.tresos.de/_project/AutoCore/ldcom.pdus_1.xsd'>" + pdus
                        + "</ldcom:pdus>"),
                new LdComPushOperation());
    }

    @Test
    void writesTheRequestedCallbacksOfExistingPdus() {
        SvcRequestsEvent event = push("<pdu name='P1'><rxIndication>Rx_P1</rxIndication></pdu>"
                + "<pdu name='P2'><txConfirmation>Tx_P2</txConfirmation><txTriggerTransmit>Trig_P2</txTriggerTransmit>"
                + "</pdu><pdu name='P3'><rxIndication>Rx_P3</rxIndication></pdu>");

        DCtxt p1 = ldCom.get(PDUS + "P1");
        assertTrue(p1.any.isEnabled("LdComRxIndication"));
        assertEquals("Rx_P1", p1.var.getValue("LdComRxIndication"));
        assertFalse(p1.any.isEnabled("LdComTxConfirmation"));
        DCtxt p2 = ldCom.get(PDUS + "P2");
        assertFalse(p2.any.isEnabled("LdComRxIndication"));
        assertEquals("Tx_P2", p2.var.getValue("LdComTxConfirmation"));
        assertEquals("Trig_P2", p2.var.getValue("LdComTxTriggerTransmit"));
        // P3 is requested but has no container in the project, so no container is created for it;
        // the child count of two confirms this.
        assertNull(ldCom.get(PDUS + "P3"));
        assertEquals(2, ldCom.get("LdComConfig/LdComIPdu").getChildren().size());
        assertTrue(Host.messages(event).contains("Processing the requests of the service LdCom PDUs"));
    }

    @Test
    void disabledRequestWritesNothing() {
        // An enable element set to false ahead of the PDUs turns the whole request off, so P1's
        // requested rxIndication stays disabled.
        SvcRequestsEvent event = push("<enable>false</enable><pdu name='P1'><rxIndication>Rx_P1</rxIndication></pdu>");

        assertFalse(ldCom.get(PDUS + "P1").any.isEnabled("LdComRxIndication"));
        assertTrue(Host.messages(event).contains("Requests for LdComPdus are disabled"));
    }
}
