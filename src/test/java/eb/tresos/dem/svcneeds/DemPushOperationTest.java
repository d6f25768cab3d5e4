/*
 * Exercises the Dem push operation, which turns dem.events requests into DemEventParameter
 * containers of a Dem module built from XML text. Each requested event picks a debounce algorithm
 * through diagEventDebounceAlgorithm: counter based, time based, or any other value for the
 * internal monitor. The tests cover where events go, how they are numbered, what a repeated run
 * removes, and when nothing is written at all.
 */
package eb.tresos.dem.svcneeds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import eb.tresos.svclib.api.event.SvcRequestsEvent;

import host.Host;

import java.util.Map;

import org.junit.jupiter.api.Test;

class DemPushOperationTest {

    /**
     * Both debounce support flags start false, so a test can see the operation switch them on;
     * Cycle1 is the only operation cycle, and every event has to reference it.
     */
    private static final String GENERAL = "<container name='DemGeneral'>"
            + "<param name='DemDebounceCounterBasedSupport' value='false'/>"
            + "<param name='DemDebounceTimeBasedSupport' value='false'/>"
            + "<list name='DemOperationCycle'><definition/><container name='Cycle1'/></list></container>";
    /**
     * Counter parameter names separated by spaces. They are used both to declare the parameters in
     * the definition and to read their values back in the same order.
     */
    private static final String COUNTER = "DemDebounceCounterDecrementStepSize DemDebounceCounterFailedThreshold "
            + "DemDebounceCounterIncrementStepSize DemDebounceCounterJumpDown DemDebounceCounterJumpDownValue "
            + "DemDebounceCounterJumpUp DemDebounceCounterJumpUpValue DemDebounceCounterPassedThreshold";
    /**
     * Definition of the DemConfigSet list, left open so that dem() can append existing sets and
     * then close it. The three class references are optional and enabled here, so a disabled one
     * shows that the operation switched it off.
     */
    private static final String SETS = "<list name='DemConfigSet'><definition><list name='DemEventParameter'><definition>"
            + "<param name='DemEventId'/><param name='DemEventKind'/>"
            + "<param name='DemDTCClassRef' optional='true' enabled='true'/>"
            + "<param name='DemExtendedDataClassRef' optional='true' enabled='true'/>"
            + "<param name='DemFreezeFrameClassRef' optional='true' enabled='true'/>"
            + "<container name='DemEventClass'><param name='DemOperationCycleRef'/>"
            + "<choice name='DemDebounceAlgorithmClass'><container name='DemDebounceCounterBased'>"
            + ("<param name='" + COUNTER.replace(" ", "'/><param name='") + "'/>")
            + "</container><container name='DemDebounceTimeBase'><param name='DemDebounceTimeFailedThreshold'/>"
            + "<param name='DemDebounceTimePassedThreshold'/></container>"
            + "<container name='DemDebounceMonitorInternal'>"
            + "<container name='DemCallbackGetFDC' optional='true' enabled='true'>"
            + "<param name='DemCallbackGetFDCFnc' optional='true' enabled='true'/></container></container>"
            + "</choice></container></definition></list></definition>";

    /**
     * Counter based, sending only failed threshold 10 and jump down true; the operation fills in
     * the other counter parameters.
     */
    private static final String E1 = "<event name='E1'><diagEventDebounceAlgorithm>DiagEventDebounceCounterBased"
            + "</diagEventDebounceAlgorithm><counterFailedThreshold>10</counterFailedThreshold>"
            + "<counterJumpDown>true</counterJumpDown></event>";
    /**
     * Time based, with failed threshold 0.01 and passed threshold 0.5.
     */
    private static final String E2 = "<event name='E2'><diagEventDebounceAlgorithm>DiagEventDebounceTimeBased"
            + "</diagEventDebounceAlgorithm><timeFailedThreshold>0.01</timeFailedThreshold>"
            + "<timePassedThreshold>0.5</timePassedThreshold></event>";
    /**
     * Neither counter nor time based, so this event gets the internal monitor.
     */
    private static final String E3 = "<event name='E3'><diagEventDebounceAlgorithm>Other</diagEventDebounceAlgorithm>"
            + "</event>";

    private static DCtxt dem(String general, String sets) {
        // An empty general string leaves out DemGeneral; sets holds existing DemConfigSet
        // containers.
        return Host.project("<module type='Dem' name='Dem' autosar='4.0.3'>" + general + SETS + sets + "</list></module>")
                .getChildren().get(0);
    }

    private static SvcRequestsEvent push(DCtxt dem, String events) {
        return Host.push(dem.getParent(), Map.of("dem.events_1",
                "<dem:events xmlns:dem='http://www.tresos.de/_project/AutoCore/dem.events_1.xsd'>" + events
                        + "</dem:events>"),
                new DemPushOperation());
    }

    @Test
    void createsTheEventsWithTheirDebounceAlgorithmsInANewConfigSet() {
        // No config set exists, so DemConfigSet_0 is created.
        DCtxt dem = dem(GENERAL, "");
        SvcRequestsEvent event = push(dem, E1 + E2 + E3);

        DCtxt events = dem.get("DemConfigSet/DemConfigSet_0/DemEventParameter");
        assertEquals(3, events.getChildren().size());
        for (int i = 0; i < 3; i++) {
            DCtxt e = events.get(i);
            assertEquals("E" + (i + 1), e.getName());
            // Ids follow the request order starting at 1, and every event gets the kind
            // DEM_EVENT_KIND_BSW.
            assertEquals(String.valueOf(i + 1), e.var.getValue("DemEventId"));
            assertEquals("DEM_EVENT_KIND_BSW", e.var.getValue("DemEventKind"));
            assertFalse(e.any.isEnabled("DemDTCClassRef"));
            assertFalse(e.any.isEnabled("DemExtendedDataClassRef"));
            assertFalse(e.any.isEnabled("DemFreezeFrameClassRef"));
            // Every event references Cycle1, the first operation cycle in DemGeneral, through an
            // ASPath.
            assertEquals("ASPath:/Dem/Dem/DemGeneral/Cycle1", e.var.getValue("DemEventClass/DemOperationCycleRef"));
        }
        DCtxt counter = events.get(0).get("DemEventClass").any.get("DemDebounceAlgorithmClass");
        assertEquals("DemDebounceCounterBased", counter.getName());
        StringBuilder values = new StringBuilder();
        for (String param : COUNTER.split(" ")) {
            values.append(counter.var.getValue(param)).append(' ');
        }
        // The values are in COUNTER order. Besides the 10 and true that were sent, the step sizes,
        // jump values and passed threshold come out as 1, and jump up as false.
        assertEquals("1 10 1 true 1 false 1 1 ", values.toString());
        DCtxt time = events.get(1).get("DemEventClass").any.get("DemDebounceAlgorithmClass");
        assertEquals("DemDebounceTimeBase", time.getName());
        assertEquals(0.01, time.get("DemDebounceTimeFailedThreshold").var.getFloat());
        assertEquals(0.5, time.get("DemDebounceTimePassedThreshold").var.getFloat());
        DCtxt internal = events.get(2).get("DemEventClass").any.get("DemDebounceAlgorithmClass");
        assertEquals("DemDebounceMonitorInternal", internal.getName());
        // The internal monitor gets both its FDC callback and its callback function switched off.
        assertFalse(internal.any.isEnabled("DemCallbackGetFDC/DemCallbackGetFDCFnc"));
        assertFalse(internal.any.isEnabled("DemCallbackGetFDC"));
        // Both support flags turn true because E1 is counter based and E2 is time based.
        assertEquals("true", dem.var.getValue("DemGeneral/DemDebounceCounterBasedSupport"));
        assertEquals("true", dem.var.getValue("DemGeneral/DemDebounceTimeBasedSupport"));
        assertTrue(Host.messages(event).contains("Processing the requests of the Dem event service"));
    }

    @Test
    void eventsGoIntoTheFirstConfigSetAndAllItsEventsAreNumbered() {
        // Set1 already holds an event named Own; Set2 is empty.
        DCtxt dem = dem(GENERAL, "<container name='Set1'><list name='DemEventParameter'>"
                + "<container name='Own'/></list></container><container name='Set2'/>");
        push(dem, E3);

        DCtxt events = dem.get("DemConfigSet/Set1/DemEventParameter");
        // E3 goes into the first set, and the ids cover all of its events, the existing Own first:
        // Own=1, E3=2.
        assertEquals("Own=1 E3=2", events.get(0).getName() + "=" + events.get(0).var.getValue("DemEventId") + " "
                + events.get(1).getName() + "=" + events.get(1).var.getValue("DemEventId"));
        assertEquals(2, dem.get("DemConfigSet").getChildren().size());
    }

    @Test
    void eventNoLongerRequestedIsRemovedAndTheRestRenumberedAndNoEventLeftDeletesTheSet() {
        DCtxt dem = dem(GENERAL, "");
        push(dem, E1 + E2 + E3);
        DCtxt events = dem.get("DemConfigSet/DemConfigSet_0/DemEventParameter");

        // The second run drops E2. E2 is removed, and E3 moves from id 3 to id 2, so the ids keep
        // no gap.
        SvcRequestsEvent event = push(dem, E1 + E3);
        assertNull(events.get("E2"));
        assertEquals("1", events.var.getValue("E1/DemEventId"));
        assertEquals("2", events.var.getValue("E3/DemEventId"));
        assertTrue(Host.messages(event).contains("Removing obsolete entry " + events.getPath() + "/E2"));

        // With no events left, the operation deletes DemConfigSet_0 itself.
        push(dem, "");
        assertTrue(dem.get("DemConfigSet").getChildren().isEmpty());
    }

    @Test
    void nothingIsWrittenWithoutDemGeneralOrWhenTheRequestIsDisabled() {
        // Without DemGeneral there is nowhere to put E1, so it is reported and no set is created.
        DCtxt dem = dem("", "");
        SvcRequestsEvent event = push(dem, E1);
        assertTrue(Host.messages(event).contains("The module configuration has no place for E1 (Dem)"));
        assertTrue(dem.get("DemConfigSet").getChildren().isEmpty());

        dem = dem(GENERAL, "");
        // An enable element set to false, placed before the events, turns off the whole request.
        event = push(dem, "<enable>false</enable>" + E1);
        assertTrue(Host.messages(event).contains("Requests for DemEvents are disabled"));
        assertTrue(dem.get("DemConfigSet").getChildren().isEmpty());
    }
}
