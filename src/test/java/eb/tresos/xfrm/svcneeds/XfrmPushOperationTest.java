/*
 * These tests check the transformer mapping push. The project holds two modules with the same
 * mapping definition, ComXf and E2EXf, plus an LdCom module. One XfrmPushOperation is expected to
 * offer one service per mapping module, keyed by the lowercased module type. Each request is
 * expected to be written only into its own module. Requests are built with mappings and mapping,
 * pushed through Host, and read back from the XfrmImplementationMapping entries.
 */
package eb.tresos.xfrm.svcneeds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import eb.tresos.svclib.api.event.SvcRequestsEvent;

import host.Host;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class XfrmPushOperationTest {

    /**
     * Relative path of the mapping list in either module; adding a mapping name gives its entry.
     */
    private static final String MAPPINGS = "XfrmImplementationMapping/";

    /**
     * Every reference and the instance-ref container are optional and start disabled, so a test
     * can see which of them the push enabled. The signal choice offers a signal option and a
     * signal group option.
     */
    private static String xfModule(String type) {
        return "<module type='" + type + "' name='" + type + "' autosar='4.2.2'>"
                + "<list name='XfrmImplementationMapping'><definition>"
                + "<param name='XfrmTransformationTechnologyRef' optional='true' enabled='false'/>"
                + "<param name='XfrmTransformerBswModuleEntryRef' optional='true' enabled='false'/>"
                + "<param name='XfrmInvTransformerBswModuleEntryRef' optional='true' enabled='false'/>"
                + "<param name='XfrmOsApplicationRef' optional='true' enabled='false'/>"
                + "<container name='XfrmSignal'><choice name='XfrmSignalChoice'>"
                + "<container name='XfrmISignalRefChoice'><param name='XfrmISignalRef'/></container>"
                + "<container name='XfrmISignalGroupRefChoice'><param name='XfrmISignalGroupRef'/></container>"
                + "</choice></container>"
                + "<container name='XfrmVariableDataPrototypeInstanceRef' optional='true' enabled='false'>"
                + "<param name='TARGET'/><multi name='CONTEXT'/></container>"
                + "</definition></list></module>";
    }

    /**
     * Each test instance gets a fresh project. LdCom has no mapping list, and the service keys
     * checked below list no service for it.
     */
    private final DCtxt project = Host.project(xfModule("ComXf") + xfModule("E2EXf")
            + "<module type='LdCom' name='LdCom' autosar='4.0.3'/>");
    /**
     * Modules are children in document order: ComXf at index 0, E2EXf at 1.
     */
    private final DCtxt comXf = project.getChildren().get(0);
    private final DCtxt e2eXf = project.getChildren().get(1);

    private static String mappings(String entries) {
        return "<xfrm:mappings xmlns:xfrm='http://www.tresos.de/_project/AutoCore/xfrm.mappings_1.xsd'>" + entries
                + "</xfrm:mappings>";
    }

    private static String mapping(String name, String children) {
        // Every mapping gets a technology path of ASPath:/Tech/ followed by its own name, so each
        // written entry can be told apart by its technology reference.
        return "<mapping name='" + name + "'><transformationTechnologyPath>ASPath:/Tech/" + name
                + "</transformationTechnologyPath>" + children + "</mapping>";
    }

    @Test
    void writesTheMappingsOfEachXfModule() {
        // This key check runs only the service phase, before any request is given.
        assertEquals(Set.of("comxf.mappings_1", "e2exf.mappings_1"),
                Host.services(project, new XfrmPushOperation()).keySet());

        // M1 fills every optional field, while E1 gives only the technology path, so the two
        // modules show the full and the minimal case.
        SvcRequestsEvent event = Host.push(project, Map.of(
                "comxf.mappings_1", mappings(mapping("M1", "<bswModuleEntryPath>ASPath:/Bsw/Tx</bswModuleEntryPath>"
                        + "<bswModuleEntryInvPath>ASPath:/Bsw/Rx</bswModuleEntryInvPath>"
                        + "<osApplicationRef>ASPath:/Os/Os/App1</osApplicationRef>"
                        + "<variableDataPrototypePath>ASPath:/If/Speed</variableDataPrototypePath>"
                        + "<swComponentPrototypePath>ASPath:/Top/Sensor</swComponentPrototypePath>"
                        + "<portPrototypePath>ASPath:/Sensor/PP</portPrototypePath>")),
                "e2exf.mappings_1", mappings(mapping("E1", ""))), new XfrmPushOperation());

        DCtxt m1 = comXf.get(MAPPINGS + "M1");
        assertEquals("ASPath:/Tech/M1", m1.var.getValue("XfrmTransformationTechnologyRef"));
        assertEquals("ASPath:/Bsw/Tx", m1.var.getValue("XfrmTransformerBswModuleEntryRef"));
        assertEquals("ASPath:/Bsw/Rx", m1.var.getValue("XfrmInvTransformerBswModuleEntryRef"));
        assertEquals("ASPath:/Os/Os/App1", m1.var.getValue("XfrmOsApplicationRef"));
        assertTrue(m1.any.isEnabled("XfrmOsApplicationRef"));
        DCtxt instanceRef = m1.get("XfrmVariableDataPrototypeInstanceRef");
        assertTrue(instanceRef.any.isEnabled());
        assertEquals("ASPath:/If/Speed", instanceRef.var.getValue("TARGET"));
        // The CONTEXT values are expected in request order: component prototype first, then port
        // prototype.
        assertEquals(List.of("ASPath:/Top/Sensor", "ASPath:/Sensor/PP"),
                instanceRef.get("CONTEXT").getChildren().stream().map(item -> item.var.getValue()).toList());

        DCtxt e1 = e2eXf.get(MAPPINGS + "E1");
        assertEquals("ASPath:/Tech/E1", e1.var.getValue("XfrmTransformationTechnologyRef"));
        // E1 carries no application or instance-ref paths, so these parts must stay disabled.
        assertFalse(e1.any.isEnabled("XfrmOsApplicationRef"));
        assertFalse(e1.any.isEnabled("XfrmVariableDataPrototypeInstanceRef"));
        // Each mapping exists only in the module whose request named it.
        assertNull(comXf.get(MAPPINGS + "E1"));
        assertNull(e2eXf.get(MAPPINGS + "M1"));
        String messages = Host.messages(event);
        assertTrue(messages.contains("Processing the requests of the service Transformer mappings of ComXf"));
        assertTrue(messages.contains("Processing the requests of the service Transformer mappings of E2EXf"));
    }

    @Test
    void signalPathSelectsTheSignalRefElseTheSignalGroupPathSelectsTheGroupRef() {
        // M1 has both a signal path and a group path, and the signal is expected to win; M2 has
        // only a group path.
        Host.push(project, Map.of("comxf.mappings_1", mappings(
                mapping("M1", "<iSignalPath>ASPath:/Sig/S1</iSignalPath><iSignalGroupPath>ASPath:/Grp/G1</iSignalGroupPath>")
                        + mapping("M2", "<iSignalGroupPath>ASPath:/Grp/G2</iSignalGroupPath>"))),
                new XfrmPushOperation());

        // Getting a choice's path gives its selected option, so the option's name tells which one
        // the push chose.
        DCtxt signal = comXf.get(MAPPINGS + "M1/XfrmSignal/XfrmSignalChoice");
        assertEquals("XfrmISignalRefChoice", signal.getName());
        assertEquals("ASPath:/Sig/S1", signal.var.getValue("XfrmISignalRef"));
        DCtxt group = comXf.get(MAPPINGS + "M2/XfrmSignal/XfrmSignalChoice");
        assertEquals("XfrmISignalGroupRefChoice", group.getName());
        assertEquals("ASPath:/Grp/G2", group.var.getValue("XfrmISignalGroupRef"));
    }
}
