/*
 * These tests check how Os schedule table requests are pushed into the model. Each test builds an
 * Os module from project XML and pushes an os.scheduleTables_1 request through Host with an
 * OsPushOperation. It then reads the written containers and the event's messages back from the
 * same model. The helpers table, t1 and ep compose the request XML. The field os must hold the
 * module, because push hands its parent, the project, to Host. Several tests push twice on one
 * model to see what a repeated run keeps, renames or removes.
 */
package eb.tresos.os.svcneeds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import eb.tresos.svclib.api.event.SvcRequestsEvent;

import host.Host;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class OsScheduleTableTest {

    /**
     * Relative path of T1's expiry point list; adding an entry name such as Ep1 gives that expiry
     * point.
     */
    private static final String EP = "OsScheduleTable/T1/OsScheduleTableExpiryPoint/";
    /**
     * The optional adjustable container is declared disabled in the definition, so its enabled
     * flag shows whether the push switched it on.
     */
    private static final String ADJ = "OsScheduleTblAdjustableExpPoint";
    /**
     * ES1 sets event Ev1 for Task1 and TA1 activates Task2, both naming containers that os
     * declares, so their references can resolve.
     */
    private static final String ES1 = "<eventSetting name='Es1'><event>Ev1</event><task>Task1</task></eventSetting>";
    private static final String TA1 = "<taskActivation name='Ta1'><task>Task2</task></taskActivation>";
    /**
     * The limits are in seconds; at SysCounter's 0.001 s per tick, 0.01 is expected as 10 ticks
     * and 0.02 as 20.
     */
    private static final String LIMITS = "<maxAdvance>0.01</maxAdvance><maxRetard>0.02</maxRetard>";

    /**
     * JUnit makes a new instance for each test, so every test starts from its own model. The two
     * names given here are the parameter names inside the adjustable container.
     */
    private DCtxt os = os("OsScheduleTableMaxLengthen", "OsScheduleTableMaxShorten", "");

    /** An Os module; existing, when given, is the content of expiry point Ep1 of a table T1. */
    private static DCtxt os(String maxAdvance, String maxRetard, String existing) {
        // maxAdvance and maxRetard become the parameter names in the adjustable container's
        // definition, so a test can check that the push writes whichever names the definition has.
        // SysCounter has OsSecondsPerTick and SwCounter has none, which gives both a convertible
        // and an unconvertible counter. Existing content adds table T1 with an entry Ep1 only when
        // the string is not empty. The project's only child, at index 0, is the Os module.
        return Host.project("<module type='Os' name='Os' autosar='4.0.3'>"
                + "<list name='OsApplication'><definition><multi name='OsAppScheduleTableRef'/></definition>"
                + "<container name='App1'/></list>"
                + "<list name='OsCounter'><definition><param name='OsSecondsPerTick'/></definition>"
                + "<container name='SysCounter'><param name='OsSecondsPerTick' value='0.001'/></container>"
                + "<container name='SwCounter'/></list>"
                + "<list name='OsTask'><definition/><container name='Task1'/><container name='Task2'/></list>"
                + "<list name='OsEvent'><definition/><container name='Ev1'/></list>"
                + "<list name='OsAlarm'><definition/></list><list name='OsResource'><definition/></list>"
                + "<list name='OsIsr'><definition/></list>"
                + "<list name='OsScheduleTable'><definition><param name='OsScheduleTableCounterRef'/>"
                + "<param name='OsScheduleTableDuration'/><param name='OsScheduleTableRepeating'/>"
                + "<multi name='OsSchTblAccessingApplication'/><list name='OsScheduleTableExpiryPoint'><definition>"
                + "<param name='OsScheduleTblExpPointOffset'/>"
                + "<container name='" + ADJ + "' optional='true' enabled='false'>"
                + "<param name='" + maxAdvance + "'/><param name='" + maxRetard + "'/></container>"
                + "<list name='OsScheduleTableEventSetting'><definition><param name='OsScheduleTableSetEventRef'/>"
                + "<param name='OsScheduleTableSetEventTaskRef'/></definition></list>"
                + "<list name='OsScheduleTableTaskActivation'><definition>"
                + "<param name='OsScheduleTableActivateTaskRef'/></definition></list>"
                + "</definition></list></definition>"
                + (existing.isEmpty() ? "" : "<container name='T1'><list name='OsScheduleTableExpiryPoint'>"
                        + "<container name='Ep1'>" + existing + "</container></list></container>")
                + "</list></module>").getChildren().get(0);
    }

    /**
     * The key is name_version of the requested service, and the tables fragment is wrapped in the
     * scheduleTables root element.
     */
    private SvcRequestsEvent push(String tables) {
        return Host.push(os.getParent(), Map.of("os.scheduleTables_1",
                "<os:scheduleTables xmlns:os='http://www.tresos.de/_project/AutoCore/os.scheduleTables_1.xsd'>"
                        + tables + "</os:scheduleTables>"),
                new OsPushOperation());
    }

    /**
     * Unlike t1, this table is not repeating and names no application, so it leaves no reference
     * in App1.
     */
    private static String table(String name, String counter, String duration, String eps) {
        return "<scheduleTable name='" + name + "'><duration>" + duration + "</duration>"
                + "<repeating>false</repeating><osCounter>" + counter + "</osCounter>" + eps + "</scheduleTable>";
    }

    /** Table T1: 0.5 s on SysCounter, accessed by App1 and referenced from it. */
    private static String t1(String eps) {
        // App1 appears both as an accessing application and as applicationRef, which the first
        // test checks in both directions.
        return "<scheduleTable name='T1'><applications><name>App1</name></applications><duration>0.5</duration>"
                + "<repeating>true</repeating><osCounter>SysCounter</osCounter><applicationRef>App1</applicationRef>"
                + eps + "</scheduleTable>";
    }

    private static String ep(String name, String offset, String content) {
        return "<expiryPoint name='" + name + "'><offset>" + offset + "</offset>" + content + "</expiryPoint>";
    }

    @Test
    void writesTableExpiryPointsSettingsActivationsAndApplicationReferences() {
        SvcRequestsEvent event = push(t1(ep("Ep1", "0.1", LIMITS + ES1 + TA1)));

        DCtxt t1 = os.get("OsScheduleTable/T1");
        assertEquals("ASPath:/Os/Os/SysCounter", t1.var.getValue("OsScheduleTableCounterRef"));
        // 0.5 s divided by 0.001 s per tick gives 500 ticks; the offset 0.1 gives 100 in the same
        // way.
        assertEquals("500", t1.var.getValue("OsScheduleTableDuration"));
        assertEquals("true", t1.var.getValue("OsScheduleTableRepeating"));
        assertEquals("ASPath:/Os/Os/App1", t1.get("OsSchTblAccessingApplication").get(0).var.getValue());
        // The reverse reference from App1 to T1 is also expected. AS paths leave out list nodes,
        // so the table is ASPath:/Os/Os/T1.
        assertEquals("ASPath:/Os/Os/T1", os.get("OsApplication/App1/OsAppScheduleTableRef").get(0).var.getValue());
        DCtxt ep1 = os.get(EP + "Ep1");
        assertEquals("100", ep1.var.getValue("OsScheduleTblExpPointOffset"));
        // LIMITS in the request is expected to enable the container that starts disabled.
        assertTrue(ep1.any.isEnabled(ADJ));
        assertEquals("10", ep1.var.getValue(ADJ + "/OsScheduleTableMaxLengthen"));
        assertEquals("20", ep1.var.getValue(ADJ + "/OsScheduleTableMaxShorten"));
        DCtxt es1 = ep1.get("OsScheduleTableEventSetting/Es1");
        assertEquals("ASPath:/Os/Os/Ev1", es1.var.getValue("OsScheduleTableSetEventRef"));
        assertEquals("ASPath:/Os/Os/Task1", es1.var.getValue("OsScheduleTableSetEventTaskRef"));
        assertEquals("ASPath:/Os/Os/Task2",
                ep1.var.getValue("OsScheduleTableTaskActivation/Ta1/OsScheduleTableActivateTaskRef"));
        assertTrue(Host.messages(event).contains("Processing the requests of the Os schedule table service"));
    }

    @Test
    void timesAreConvertedIntoTicksOfTheCounterOrReported() {
        String messages = Host.messages(push(table("Short", "SysCounter", "0.0004", ep("E", "0.0002", ""))
                + table("NoSeconds", "SwCounter", "0.5", ep("E", "0.1", "<maxAdvance>0.01</maxAdvance>"))
                + table("NoCounter", "Missing", "0.5", "")));

        DCtxt shortTable = os.get("OsScheduleTable/Short");
        // 0.0004 s is 0.4 of a 0.001 s tick; the expected stored value is 0 together with a
        // message, and the 0.0002 s offset is treated likewise.
        assertEquals("0", shortTable.var.getValue("OsScheduleTableDuration"));
        assertEquals("0", shortTable.var.getValue("OsScheduleTableExpiryPoint/E/OsScheduleTblExpPointOffset"));
        assertTrue(messages.contains(
                "The duration 4.0E-4 of schedule table Short is shorter than one counter tick (0.001 s)"));
        assertTrue(messages.contains(
                "The offset 2.0E-4 of schedule table Short, expiry point E, is shorter than one counter tick (0.001 s)"));
        // Without seconds per tick, the duration is expected to stay unset (null) rather than 0.
        assertNull(os.var.getValue("OsScheduleTable/NoSeconds/OsScheduleTableDuration"));
        assertTrue(messages.contains(
                "The duration 0.5 of schedule table NoSeconds cannot be converted into counter ticks"));
        assertTrue(messages.contains("The offset 0.1 of expiry point E cannot be converted into counter ticks"));
        assertTrue(messages.contains("The value 0.01 of OsScheduleTableMaxLengthen of schedule table NoSeconds, "
                + "expiry point E, cannot be converted into counter ticks"));
        // A counter that does not exist leaves the reference unset and is reported.
        assertNull(os.var.getValue("OsScheduleTable/NoCounter/OsScheduleTableCounterRef"));
        assertTrue(messages.contains("The counter of schedule table NoCounter does not exist"));
    }

    @Test
    void adjustableLimitsTakeTheDefinitionsNamesAndNeitherDisablesThem() {
        // This test replaces the model with one whose adjustable parameters carry the other pair
        // of names; the same 10 and 20 ticks are expected under those names.
        os = os("OsScheduleTableMaxAdvance", "OsScheduleTableMaxRetard", "");
        push(t1(ep("Ep1", "0.1", LIMITS)));
        assertEquals("10", os.var.getValue(EP + "Ep1/" + ADJ + "/OsScheduleTableMaxAdvance"));
        assertEquals("20", os.var.getValue(EP + "Ep1/" + ADJ + "/OsScheduleTableMaxRetard"));

        // A second push without limits is expected to disable the container again, not just leave
        // its old values.
        push(t1(ep("Ep1", "0.1", "")));
        assertFalse(os.get(EP + "Ep1").any.isEnabled(ADJ));
    }

    @Test
    void existingSettingAndActivationWithTheSameReferencesAreReusedAndRenamed() {
        // OldEs and OldTa already hold exactly the references that ES1 and TA1 request. Getting
        // only Es1 and Ta1 afterwards shows the entries were renamed, not added next to the old
        // ones.
        os = os("OsScheduleTableMaxLengthen", "OsScheduleTableMaxShorten",
                "<list name='OsScheduleTableEventSetting'><container name='OldEs'>"
                        + "<param name='OsScheduleTableSetEventRef' value='ASPath:/Os/Os/Ev1'/>"
                        + "<param name='OsScheduleTableSetEventTaskRef' value='ASPath:/Os/Os/Task1'/>"
                        + "</container></list><list name='OsScheduleTableTaskActivation'><container name='OldTa'>"
                        + "<param name='OsScheduleTableActivateTaskRef' value='ASPath:/Os/Os/Task2'/>"
                        + "</container></list>");
        push(t1(ep("Ep1", "0.1", ES1 + TA1)));

        DCtxt ep1 = os.get(EP + "Ep1");
        assertEquals(List.of("Es1"), ep1.ctr.getChildNames("OsScheduleTableEventSetting"));
        assertEquals(List.of("Ta1"), ep1.ctr.getChildNames("OsScheduleTableTaskActivation"));
    }

    @Test
    void secondRunRemovesWhatIsNoLongerRequestedAndTheReferencesToIt() {
        // The first run writes three expiry points. The second drops Ep3, TA1 from Ep1 and ES1
        // from Ep2, and each of these should disappear.
        push(t1(ep("Ep1", "0.1", ES1 + TA1) + ep("Ep2", "0.2", ES1) + ep("Ep3", "0.3", "")));
        SvcRequestsEvent event = push(t1(ep("Ep1", "0.1", ES1) + ep("Ep2", "0.2", "")));

        assertEquals(List.of("Ep1", "Ep2"), os.ctr.getChildNames(EP));
        assertEquals(List.of("Es1"), os.ctr.getChildNames(EP + "Ep1/OsScheduleTableEventSetting"));
        assertEquals(List.of(), os.ctr.getChildNames(EP + "Ep1/OsScheduleTableTaskActivation"));
        assertEquals(List.of(), os.ctr.getChildNames(EP + "Ep2/OsScheduleTableEventSetting"));
        // The removal message names the entry by its data path, which getPath gives.
        assertTrue(Host.messages(event).contains("Removing obsolete entry " + os.get(EP).getPath() + "/Ep3"));

        // A run that requests only T2 removes T1. It also empties App1's reference list, because
        // T2 names no application.
        push(table("T2", "SysCounter", "0.5", ""));
        assertNull(os.get("OsScheduleTable/T1"));
        assertTrue(os.get("OsApplication/App1/OsAppScheduleTableRef").getChildren().isEmpty());
    }

    @Test
    void disabledRequestChangesNothing() {
        push(t1(""));
        // The enable element set to false comes before the tables; T1 from the first push is
        // expected to stay and T2 not to be created.
        SvcRequestsEvent event = push("<enable>false</enable>" + table("T2", "SysCounter", "0.5", ""));

        assertEquals(List.of("T1"), os.ctr.getChildNames("OsScheduleTable"));
        assertTrue(Host.messages(event).contains("Requests for OsScheduleTables are disabled"));
    }
}
