/*
 * Exercises the Com push operation in the execute phase on a small Com module built from XML text.
 * Each test builds the module and sends one or more com.signals or com.signalGroups request
 * documents through Host.push. It then reads the written parameters back by path and checks the
 * messages. Optional parameters start disabled in the definition, so an enabled one proves the
 * operation wrote it. Repeated runs on one module show what a later request removes and what it
 * leaves alone.
 */
package eb.tresos.com.svcneeds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import eb.tresos.svclib.api.event.SvcRequestsEvent;

import host.Host;

import java.util.Map;

import org.junit.jupiter.api.Test;

class ComPushOperationTest {

    /**
     * Optional notification and timeout parameters, all disabled at first and shared by signals
     * and signal groups; a written value shows up as the parameter becoming enabled.
     */
    private static final String NOTIFICATIONS = "<param name='ComNotification' optional='true' enabled='false'/>"
            + "<param name='ComTimeoutNotification' optional='true' enabled='false'/>"
            + "<param name='ComErrorNotification' optional='true' enabled='false'/>"
            + "<param name='ComInvalidNotification' optional='true' enabled='false'/>"
            + "<param name='ComDataInvalidAction' optional='true' enabled='false'/>"
            + "<param name='ComRxDataTimeoutAction' optional='true' enabled='false'/>"
            + "<param name='ComTimeout' optional='true' enabled='false'/>";
    /**
     * Init and data-invalid values, present on signals and on group signals but not on groups.
     */
    private static final String VALUES = "<param name='ComSignalInitValue' optional='true' enabled='false'/>"
            + "<param name='ComSignalDataInvalidValue' optional='true' enabled='false'/>";

    /**
     * A filter container whose algorithm defaults to ALWAYS; tests that send no filter values
     * expect that default to survive.
     */
    private static String filter(boolean enabled) {
        return "<container name='ComFilter' optional='true' enabled='" + enabled + "'>"
                + "<param name='ComFilterAlgorithm' value='ALWAYS'/><param name='ComFilterMask'/><param name='ComFilterMax'/>"
                + "<param name='ComFilterMin'/><param name='ComFilterOffset'/><param name='ComFilterPeriod'/>"
                + "<param name='ComFilterX'/></container>";
    }

    /** A Com module whose ComConfig list holds configEntries; new group signals get an enabled filter. */
    private static DCtxt com(String configEntries) {
        // Wraps the module in a project and returns its first child, the Com module; entries after
        // the definition become the existing ComConfig containers.
        return Host.project("<module type='Com' name='Com' autosar='4.0.3'><list name='ComConfig'><definition>"
                + "<list name='ComSignal'><definition>" + NOTIFICATIONS + VALUES + filter(false) + "</definition></list>"
                + "<list name='ComSignalGroup'><definition>" + NOTIFICATIONS + "<list name='ComGroupSignal'><definition>"
                + VALUES + filter(true) + "</definition></list></definition></list>"
                + "</definition>" + configEntries + "</list></module>").getChildren().get(0);
    }

    /**
     * Wraps the body in a root element whose namespace is the schema namespace of <service>_1, and
     * sends it under that key to the project that owns the module.
     */
    private static SvcRequestsEvent push(DCtxt com, String service, String root, String body) {
        return Host.push(com.getParent(), Map.of(service + "_1", "<com:" + root
                + " xmlns:com='http://www.tresos.de/_project/AutoCore/" + service + "_1.xsd'>" + body + "</com:" + root
                + ">"), new ComPushOperation());
    }

    private static SvcRequestsEvent signals(DCtxt com, String body) {
        return push(com, "com.signals", "signals", body);
    }

    @Test
    void signalsAreWrittenIntoTheFirstComConfig() {
        // S1 already exists in Cfg with its filter enabled; S2 does not exist yet and has to be
        // created.
        DCtxt com = com("<container name='Cfg'><list name='ComSignal'><container name='S1'>"
                + "<container name='ComFilter' optional='true' enabled='true'/></container></list></container>");
        // S1 sends every field: filterMask in hex, filterMax above 32 bits and filterX with 65
        // bits. S2 sends only a notification and the dataInvalidAction FOO.
        SvcRequestsEvent event = signals(com, "<signal name='S1'><notification>N1</notification>"
                + "<timeoutNotification>T1</timeoutNotification><errorNotification>E1</errorNotification>"
                + "<invalidNotification>I1</invalidNotification><dataInvalidAction>NOTIFY</dataInvalidAction>"
                + "<initValue>0</initValue><dataInvalidValue>255</dataInvalidValue><timeout>0.5</timeout>"
                + "<rxDataTimeoutAction>REPLACE</rxDataTimeoutAction><filterAlgorithm>MASKED_NEW_DIFFERS_X"
                + "</filterAlgorithm><filterMask>0xFF</filterMask><filterMax>4294967296</filterMax><filterMin>1</filterMin>"
                + "<filterOffset>0</filterOffset><filterPeriod>2</filterPeriod><filterX>0x1FFFFFFFFFFFFFFFF</filterX></signal>"
                + "<signal name='S2'><notification>N2</notification><dataInvalidAction>FOO</dataInvalidAction></signal>");

        DCtxt s1 = com.get("ComConfig/Cfg/ComSignal/S1");
        Map.of("ComNotification", "N1", "ComTimeoutNotification", "T1", "ComErrorNotification", "E1",
                "ComSignalInitValue", "0", "ComSignalDataInvalidValue", "255", "ComRxDataTimeoutAction", "REPLACE",
                "ComDataInvalidAction", "NOTIFY", "ComTimeout", "0.5").forEach((param, value) -> {
                    assertTrue(s1.any.isEnabled(param), param);
                    assertEquals(value, s1.var.getValue(param), param);
                });
        assertEquals("I1", s1.var.getValue("ComInvalidNotification"));
        // Filter values are stored as sent, except the mask, whose 0xFF arrives as decimal 255;
        // 4294967296 passes unchanged.
        Map.of("ComFilterAlgorithm", "MASKED_NEW_DIFFERS_X", "ComFilterMask", "255", "ComFilterMax", "4294967296",
                "ComFilterMin", "1", "ComFilterOffset", "0", "ComFilterPeriod", "2")
                .forEach((param, value) -> assertEquals(value, s1.var.getValue("ComFilter/" + param), param));
        // The 65-bit filterX is not written at all.
        assertNull(s1.var.getValue("ComFilter/ComFilterX"));

        // S2 is created in the existing Cfg, not in a new ComConfig.
        DCtxt s2 = com.get("ComConfig/Cfg/ComSignal/S2");
        assertEquals("N2", s2.var.getValue("ComNotification"));
        for (String param : new String[] { "ComDataInvalidAction", "ComTimeout", "ComErrorNotification",
                "ComSignalInitValue" }) {
            // Parameters S2 did not request, and its dataInvalidAction FOO, stay disabled.
            assertFalse(s2.any.isEnabled(param), param);
        }
        // The filter S2 gets from the definition keeps its ALWAYS default.
        assertEquals("ALWAYS", s2.var.getValue("ComFilter/ComFilterAlgorithm"));
        // There is still one ComConfig: the first existing one is used, and no ComConfig_0 is
        // created.
        assertEquals(1, com.get("ComConfig").getChildren().size());
        assertTrue(Host.messages(event).contains("Requests processed for /ComSignal/"));
    }

    @Test
    void signalGroupsAndTheirGroupSignalsGoIntoANewComConfig0() {
        // No ComConfig exists, so the operation creates ComConfig_0.
        DCtxt com = com("");
        SvcRequestsEvent event = push(com, "com.signalGroups", "signalGroups", "<signalGroup name='G1'>"
                + "<notification>N1</notification><dataInvalidAction>NOTIFY</dataInvalidAction>"
                + "<invalidNotification>I1</invalidNotification><timeout>0.25</timeout>"
                + "<comGroupSignal name='GS1'><comSignalInitValue>1</comSignalInitValue>"
                + "<comSignalDataInvalidValue>254</comSignalDataInvalidValue><filterAlgorithm>NEW_IS_WITHIN"
                + "</filterAlgorithm><filterMin>3</filterMin><filterMax>9</filterMax></comGroupSignal>"
                + "<comGroupSignal name='GS2'><comSignalInitValue>2</comSignalInitValue></comGroupSignal>"
                + "</signalGroup>");

        DCtxt g1 = com.get("ComConfig/ComConfig_0/ComSignalGroup/G1");
        assertEquals("N1", g1.var.getValue("ComNotification"));
        assertEquals("NOTIFY", g1.var.getValue("ComDataInvalidAction"));
        assertEquals("I1", g1.var.getValue("ComInvalidNotification"));
        assertEquals("0.25", g1.var.getValue("ComTimeout"));
        // G1 did not request an error notification, so that parameter stays disabled.
        assertFalse(g1.any.isEnabled("ComErrorNotification"));
        DCtxt gs1 = g1.get("ComGroupSignal/GS1");
        assertEquals("1", gs1.var.getValue("ComSignalInitValue"));
        assertEquals("254", gs1.var.getValue("ComSignalDataInvalidValue"));
        assertEquals("NEW_IS_WITHIN", gs1.var.getValue("ComFilter/ComFilterAlgorithm"));
        assertEquals("3", gs1.var.getValue("ComFilter/ComFilterMin"));
        assertEquals("9", gs1.var.getValue("ComFilter/ComFilterMax"));
        // GS2 sent only its init value, so its data-invalid value stays disabled and its filter
        // keeps ALWAYS.
        assertEquals("2", g1.var.getValue("ComGroupSignal/GS2/ComSignalInitValue"));
        assertFalse(g1.get("ComGroupSignal/GS2").any.isEnabled("ComSignalDataInvalidValue"));
        assertEquals("ALWAYS", g1.var.getValue("ComGroupSignal/GS2/ComFilter/ComFilterAlgorithm"));
        assertTrue(Host.messages(event).contains("Requests processed for /ComSignalGroup/"));

        // A second run requests only G10. Although G10 starts with G1, it does not keep G1, whose
        // notification is switched off again.
        push(com, "com.signalGroups", "signalGroups", "<signalGroup name='G10'/>");
        assertFalse(g1.any.isEnabled("ComNotification"));
    }

    @Test
    void signalNoLongerRequestedLosesOnlyTheNotificationsTheServiceWrote() {
        // S2 exists before the service runs, with an invalid notification a user set.
        DCtxt com = com("<container name='Cfg'><list name='ComSignal'><container name='S2'>"
                + "<param name='ComInvalidNotification' optional='true' enabled='true' value='User_I2'/>"
                + "</container></list></container>");
        // The first run writes N2 and init value 0 into S2.
        signals(com, "<signal name='S1'/><signal name='S2'><notification>N2</notification>"
                + "<initValue>0</initValue></signal>");
        // The second run no longer requests S2; S20 starts with S2 but does not count as S2.
        SvcRequestsEvent event = signals(com, "<signal name='S1'/><signal name='S20'/>");

        DCtxt s2 = com.get("ComConfig/Cfg/ComSignal/S2");
        // The notification the service wrote is disabled, while the user's invalid notification
        // stays enabled and the init value still reads 0.
        assertFalse(s2.any.isEnabled("ComNotification"));
        assertTrue(s2.any.isEnabled("ComInvalidNotification"));
        assertEquals("User_I2", s2.var.getValue("ComInvalidNotification"));
        assertEquals("0", s2.var.getValue("ComSignalInitValue"));
        // Each removed parameter is reported by its full path.
        assertTrue(Host.messages(event).contains("Removing obsolete entry " + s2.getPath() + "/ComNotification"));
    }
}
