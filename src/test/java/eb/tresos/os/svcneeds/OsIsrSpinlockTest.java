/*
 * Tests how OsPushOperation writes ISRs and spinlocks from the isrs and spinlocks requests. ISRs
 * get category, stack size, level, a vector written to a named parameter, and accessing
 * applications limited to those that exist. Spinlocks get applications, a successor reference and
 * a lock method. A later push removes the entries and references it no longer receives, while the
 * OldIsr entry that was in the project before any push is kept. A last test calls findOsCounters
 * directly.
 */
package eb.tresos.os.svcneeds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import eb.tresos.svclib.api.event.SvcRequestsEvent;

import host.Host;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class OsIsrSpinlockTest {

    /**
     * Reused to build a project with a second Os module. OldIsr exists beforehand with CATEGORY_1,
     * and both spinlock parameters start optional and disabled.
     */
    private static final String OS = "<module type='Os' name='Os' autosar='4.0.3'>"
            + "<list name='OsApplication'><definition/><container name='App1'/><container name='App2'/></list>"
            + "<list name='OsCounter'><definition/><container name='C1'/><container name='C2'/></list>"
            + "<list name='OsTask'><definition/></list><list name='OsEvent'><definition/></list>"
            + "<list name='OsAlarm'><definition/></list><list name='OsResource'><definition/></list>"
            + "<list name='OsScheduleTable'><definition/></list>"
            + "<list name='OsIsr'><definition><param name='OsIsrCategory'/><param name='OsStacksize'/>"
            + "<param name='OsIsrPriority'/><param name='OsIsrVector'/><multi name='OsIsrAccessingApplication'/>"
            + "</definition><container name='OldIsr'><param name='OsIsrCategory' value='CATEGORY_1'/></container></list>"
            + "<list name='OsSpinlock'><definition><multi name='OsSpinlockAccessingApplication'/>"
            + "<param name='OsSpinlockSuccessor' optional='true' enabled='false'/>"
            + "<param name='OsSpinlockLockMethod' optional='true' enabled='false'/></definition></list></module>";

    private final DCtxt project = Host.project(OS);
    private final DCtxt os = project.getChildren().get(0);

    /**
     * A null argument leaves that service's request out of the map; otherwise the request goes
     * under "os.isrs_1" or "os.spinlocks_1".
     */
    private SvcRequestsEvent push(String isrs, String spinlocks) {
        Map<String, String> requests = new HashMap<>();
        if (isrs != null) {
            requests.put("os.isrs_1", "<os:isrs xmlns:os='http://www.tresos.de/_project/AutoCore/os.isrs_1.xsd'>"
                    + isrs + "</os:isrs>");
        }
        if (spinlocks != null) {
            requests.put("os.spinlocks_1", "<os:spinlocks "
                    + "xmlns:os='http://www.tresos.de/_project/AutoCore/os.spinlock_1.xsd'>" + spinlocks
                    + "</os:spinlocks>");
        }
        return Host.push(project, requests, new OsPushOperation());
    }

    /**
     * Builds one isr element. The level parameter name is fixed to OsIsrPriority, while
     * vectorParam names the parameter that should receive the vector V_ plus the ISR name.
     */
    private static String isr(String name, String category, String stackSize, String level, String vectorParam,
            String apps) {
        return "<isr name='" + name + "'><category>" + category + "</category><stackSize>" + stackSize
                + "</stackSize><irqLevelParameterName>OsIsrPriority</irqLevelParameterName><irqLevel>" + level
                + "</irqLevel><vectorParameterName>" + vectorParam + "</vectorParameterName><vector>V_" + name
                + "</vector><applications>" + apps + "</applications></isr>";
    }

    /**
     * Returns the values of a multi parameter's children in order.
     */
    private static List<String> values(DCtxt multi) {
        return multi.getChildren().stream().map(item -> item.var.getValue()).toList();
    }

    @Test
    void isrsGetCategoryStackSizeIrqLevelVectorAndApplications() {
        SvcRequestsEvent event = push(isr("Isr1", "CATEGORY_2", "512", "3", "OsIsrVector",
                "<name>App1</name><name>App2</name><name>NoApp</name>"), null);

        DCtxt isr = os.get("OsIsr/Isr1");
        assertEquals("CATEGORY_2", isr.var.getValue("OsIsrCategory"));
        assertEquals("512", isr.var.getValue("OsStacksize"));
        assertEquals("3", isr.var.getValue("OsIsrPriority"));
        assertEquals("V_Isr1", isr.var.getValue("OsIsrVector"));
        // NoApp has no OsApplication container, so only App1 and App2 become references.
        assertEquals(List.of("ASPath:/Os/Os/App1", "ASPath:/Os/Os/App2"), values(isr.get("OsIsrAccessingApplication")));
        assertTrue(Host.messages(event).contains("Processing the requests of the Os ISR service"));
    }

    @Test
    void isrKeepsAnUnknownCategorySkipsStackSizeZeroDefaultsTheLevelAndReportsAMissingParameter() {
        // CATEGORY_3 is refused, so OldIsr keeps CATEGORY_1. A stack size of 0 writes nothing, an
        // empty level becomes 1, and OsIsrVectorNumber is not in the definition, so the vector is
        // dropped with a message.
        SvcRequestsEvent event = push(isr("OldIsr", "CATEGORY_3", "0", "", "OsIsrVectorNumber", ""), null);

        DCtxt isr = os.get("OsIsr/OldIsr");
        assertEquals("CATEGORY_1", isr.var.getValue("OsIsrCategory"));
        assertNull(isr.var.getValue("OsStacksize"));
        assertEquals("1", isr.var.getValue("OsIsrPriority"));
        assertNull(isr.var.getValue("OsIsrVector"));
        assertTrue(Host.messages(event).contains("The ISR has no parameter named OsIsrVectorNumber"));
    }

    @Test
    void spinlocksGetApplicationsSuccessorAndLockMethod() {
        push(null, "<spinlock name='Lock1'><applications><name>App1</name></applications><successor>Lock2</successor>"
                + "<spinlockMethod>LOCK_ALL_INTERRUPTS</spinlockMethod></spinlock><spinlock name='Lock2'/>");

        DCtxt lock1 = os.get("OsSpinlock/Lock1");
        assertEquals(List.of("ASPath:/Os/Os/App1"), values(lock1.get("OsSpinlockAccessingApplication")));
        // The successor is Lock2's ASPath path; Lock2 is created in the same push.
        assertTrue(lock1.any.isEnabled("OsSpinlockSuccessor"));
        assertEquals(os.get("OsSpinlock/Lock2").getPath("ASPath"), lock1.var.getValue("OsSpinlockSuccessor"));
        assertTrue(lock1.any.isEnabled("OsSpinlockLockMethod"));
        assertEquals("LOCK_ALL_INTERRUPTS", lock1.var.getValue("OsSpinlockLockMethod"));
        DCtxt lock2 = os.get("OsSpinlock/Lock2");
        // Lock2 requests nothing, so both optional parameters stay disabled.
        assertFalse(lock2.any.isEnabled("OsSpinlockSuccessor"));
        assertFalse(lock2.any.isEnabled("OsSpinlockLockMethod"));
    }

    @Test
    void secondRunRemovesIsrsSpinlocksAndApplicationReferencesNoLongerRequested() {
        // The first push creates two ISRs and two spinlocks, and Lock1 gets a successor and a
        // method. The second push keeps Isr1 with App1 only and Lock1 with App1 only and no
        // successor or method.
        push(isr("Isr1", "CATEGORY_2", "0", "2", "OsIsrVector", "<name>App1</name><name>App2</name>")
                + isr("Isr2", "CATEGORY_2", "0", "2", "OsIsrVector", ""),
                "<spinlock name='Lock1'><applications><name>App1</name><name>App2</name></applications>"
                        + "<successor>Lock2</successor><spinlockMethod>LOCK_NOTHING</spinlockMethod></spinlock>"
                        + "<spinlock name='Lock2'/>");
        SvcRequestsEvent event = push(isr("Isr1", "CATEGORY_2", "0", "2", "OsIsrVector", "<name>App1</name>"),
                "<spinlock name='Lock1'><applications><name>App1</name></applications></spinlock>");

        assertNull(os.get("OsIsr/Isr2"));
        // OldIsr, which no push ever requested, survives, while Isr2, created by the first push,
        // is removed.
        assertNotNull(os.get("OsIsr/OldIsr"));
        assertEquals(List.of("ASPath:/Os/Os/App1"), values(os.get("OsIsr/Isr1/OsIsrAccessingApplication")));
        assertNull(os.get("OsSpinlock/Lock2"));
        DCtxt lock1 = os.get("OsSpinlock/Lock1");
        assertEquals(List.of("ASPath:/Os/Os/App1"), values(lock1.get("OsSpinlockAccessingApplication")));
        // Leaving the successor and the method out of the request disables the parameters the
        // first push had enabled.
        assertFalse(lock1.any.isEnabled("OsSpinlockSuccessor"));
        assertFalse(lock1.any.isEnabled("OsSpinlockLockMethod"));
        assertTrue(Host.messages(event).contains("Removing obsolete entry " + os.getPath() + "/OsIsr/Isr2"));
        assertTrue(Host.messages(event).contains("Removing obsolete entry " + os.getPath() + "/OsSpinlock/Lock2"));
    }

    @Test
    void disabledRequestsChangeNothing() {
        push(isr("Isr1", "CATEGORY_2", "0", "2", "OsIsrVector", ""), "<spinlock name='Lock1'/>");
        // Both requests are disabled, so the ISR and the spinlock from the first push stay, and
        // each service reports its own message.
        SvcRequestsEvent event = push("<enable>false</enable>", "<enable>false</enable>");

        assertNotNull(os.get("OsIsr/Isr1"));
        assertNotNull(os.get("OsSpinlock/Lock1"));
        assertTrue(Host.messages(event).contains("Requests for OsIsrs are disabled"));
        assertTrue(Host.messages(event).contains("Requests for OsSpinlocks are disabled"));
    }

    @Test
    void findOsCountersNamesTheCountersOfTheFirstOsModule() {
        // Appends a second Os module named Os2 with counter Other. findOsCounters returns only C1
        // and C2 from the first module, and an empty list for a null project.
        DCtxt twoOs = Host.project(OS + "<module type='Os' name='Os2' autosar='4.0.3'>"
                + "<list name='OsCounter'><definition/><container name='Other'/></list></module>");

        assertEquals(List.of("C1", "C2"), OsPushOperation.findOsCounters(twoOs));
        assertEquals(List.of(), OsPushOperation.findOsCounters(null));
    }
}
