/*
 * Tests the task, event, alarm and resource services of OsPushOperation. Each test pushes some of
 * the four requests together, built from shared fixture strings, and checks parameter values plus
 * cross-references: events on tasks, alarms on applications, and resources on applications, tasks
 * and ISRs. A later push on the same project shows that removed entries disappear along with the
 * references to them. Disabled requests leave the printed project unchanged.
 */
package eb.tresos.os.svcneeds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.datamodel2.api.model.ProjectFile;

import eb.tresos.svclib.api.event.SvcRequestsEvent;

import host.Host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class OsPushOperationTest {

    /**
     * ASPath prefix for entries of the Os module; references are compared as this prefix plus the
     * entry name.
     */
    private static final String AS = "ASPath:/Os/Os/";

    /**
     * The stack-size parameter name is an argument, so one test can build a definition with
     * OsStackSize instead of OsStacksize. App1, App2, SysCounter and Isr1 exist beforehand; App3
     * does not.
     */
    private static String project(String stackSize) {
        return "<module type='Os' name='Os' autosar='4.0.3'>"
                + "<list name='OsApplication'><definition><multi name='OsAppAlarmRef'/><multi name='OsAppResourceRef'/>"
                + "</definition><container name='App1'/><container name='App2'/></list>"
                + "<list name='OsCounter'><definition/><container name='SysCounter'/></list>"
                + "<list name='OsTask'><definition><param name='OsTaskPriority'/><param name='" + stackSize + "'/>"
                + "<multi name='OsTaskAccessingApplication'/><multi name='OsTaskEventRef'/>"
                + "<multi name='OsTaskResourceRef'/></definition></list>"
                + "<list name='OsEvent'><definition/></list>"
                + "<list name='OsAlarm'><definition><param name='OsAlarmCounterRef'/><choice name='OsAlarmAction'>"
                + "<container name='OsAlarmActivateTask'><param name='OsAlarmActivateTaskRef'/></container>"
                + "<container name='OsAlarmSetEvent'><param name='OsAlarmSetEventRef'/>"
                + "<param name='OsAlarmSetEventTaskRef'/></container></choice>"
                + "<multi name='OsAlarmAccessingApplication'/></definition></list>"
                + "<list name='OsResource'><definition><param name='OsResourceProperty'/>"
                + "<multi name='OsResourceAccessingApplication'/></definition></list>"
                + "<list name='OsIsr'><definition><multi name='OsIsrResourceRef'/></definition>"
                + "<container name='Isr1'/></list><list name='OsScheduleTable'><definition/></list>"
                + "<list name='OsSpinlock'><definition/></list></module>";
    }

    private final DCtxt project = Host.project(project("OsStacksize"));
    private final DCtxt os = project.getChildren().get(0);

    /**
     * T1 names App1 and App3, but only App1 exists; T2 has no priority.
     */
    private static final String TASKS = "<task name='T1'><stackSize>1024</stackSize><priority>5</priority>"
            + "<applications><name>App1</name><name>App3</name></applications></task>"
            + "<task name='T2'><stackSize>512</stackSize><applications><name>App2</name></applications></task>";
    /**
     * E1 names tasks T1 and T2, and E2 names only T2.
     */
    private static final String EVENTS = "<event name='E1'><tasks><name>T1</name><name>T2</name></tasks></event>"
            + "<event name='E2'><tasks><name>T2</name></tasks></event>";
    /**
     * A1 activates T1, and A2 sets event E2 on T2. Each alarm's applicationRef names the
     * application whose OsAppAlarmRef receives it.
     */
    private static final String ALARMS = "<alarm name='A1'><osCounter>SysCounter</osCounter>"
            + "<action>OsAlarmActivateTask</action><actionTask>T1</actionTask><applicationRef>App1</applicationRef>"
            + "<applications><name>App1</name></applications></alarm>"
            + "<alarm name='A2'><osCounter>SysCounter</osCounter><action>OsAlarmSetEvent</action>"
            + "<actionTask>T2</actionTask><actionEvent>E2</actionEvent><applicationRef>App2</applicationRef></alarm>";
    /**
     * R1 is owned by App1 and accessed by App2, and R2 is INTERNAL. Both name Isr1, which the
     * project already defines.
     */
    private static final String RESOURCES = "<resource name='R1'><property>STANDARD</property>"
            + "<applicationRef>App1</applicationRef><applications><name>App2</name></applications>"
            + "<tasks><name>T1</name><name>T2</name></tasks><isrNames><name>Isr1</name></isrNames></resource>"
            + "<resource name='R2'><property>INTERNAL</property><applicationRef>App2</applicationRef>"
            + "<tasks><name>T2</name></tasks><isrNames><name>Isr1</name></isrNames></resource>";

    /**
     * Wraps a body in the named service's root element, so "tasks" gives an os:tasks element with
     * the os.tasks_1.xsd namespace.
     */
    private static String request(String service, String body) {
        return "<os:" + service + " xmlns:os='http://www.tresos.de/_project/AutoCore/os." + service + "_1.xsd'>"
                + body + "</os:" + service + ">";
    }

    /**
     * Arguments must come in name/body pairs; each pair is stored under the key "os." plus the
     * service name plus "_1".
     */
    private static SvcRequestsEvent push(DCtxt project, String... serviceAndBody) {
        Map<String, String> requests = new HashMap<>();
        for (int i = 0; i < serviceAndBody.length; i += 2) {
            requests.put("os." + serviceAndBody[i] + "_1", request(serviceAndBody[i], serviceAndBody[i + 1]));
        }
        return Host.push(project, requests, new OsPushOperation());
    }

    private SvcRequestsEvent push(String... serviceAndBody) {
        return push(project, serviceAndBody);
    }

    /**
     * Collects the ref values of a multi-reference parameter in order; the path must exist.
     */
    private List<String> values(String path) {
        List<String> values = new ArrayList<>();
        for (DCtxt item : os.get(path).getChildren()) {
            values.add(item.ref.getValue());
        }
        return values;
    }

    @Test
    void tasksGetPriorityStackSizeAndTheExistingAccessingApplications() {
        push("tasks", TASKS);

        assertEquals("5", os.var.getValue("OsTask/T1/OsTaskPriority"));
        assertEquals("1024", os.var.getValue("OsTask/T1/OsStacksize"));
        // App3 has no OsApplication, so T1 lists only App1.
        assertEquals(List.of(AS + "App1"), values("OsTask/T1/OsTaskAccessingApplication"));
        assertEquals(List.of(AS + "App2"), values("OsTask/T2/OsTaskAccessingApplication"));
    }

    @Test
    void stackSizeGoesToOsStackSizeWhenTheTaskDefinitionHasIt() {
        // This project's task definition uses OsStackSize, and the same request writes the stack
        // size there.
        DCtxt other = Host.project(project("OsStackSize"));
        push(other, "tasks", TASKS);

        assertEquals("512", other.getChildren().get(0).var.getValue("OsTask/T2/OsStackSize"));
    }

    @Test
    void eventsAreAddedToTheNamedTasks() {
        push("tasks", TASKS, "events", EVENTS);

        assertTrue(os.isExisting("OsEvent/E1"));
        assertEquals(List.of(AS + "E1"), values("OsTask/T1/OsTaskEventRef"));
        // T2 is named by both events, so it gets E1 and then E2 in request order.
        assertEquals(List.of(AS + "E1", AS + "E2"), values("OsTask/T2/OsTaskEventRef"));
    }

    @Test
    void alarmsGetCounterActionAndApplications() {
        push("tasks", TASKS, "events", EVENTS, "alarms", ALARMS);

        DCtxt a1 = os.get("OsAlarm/A1");
        assertEquals(AS + "SysCounter", a1.var.getValue("OsAlarmCounterRef"));
        // The action choice holds the container named by the action field, and its task and event
        // refs point to the entries pushed alongside.
        assertEquals("OsAlarmActivateTask", a1.any.get("OsAlarmAction").getName());
        assertEquals(AS + "T1", a1.var.getValue("OsAlarmAction/OsAlarmActivateTaskRef"));
        assertEquals(List.of(AS + "App1"), values("OsAlarm/A1/OsAlarmAccessingApplication"));
        DCtxt a2 = os.get("OsAlarm/A2");
        assertEquals("OsAlarmSetEvent", a2.any.get("OsAlarmAction").getName());
        assertEquals(AS + "T2", a2.var.getValue("OsAlarmAction/OsAlarmSetEventTaskRef"));
        assertEquals(AS + "E2", a2.var.getValue("OsAlarmAction/OsAlarmSetEventRef"));
        // Each alarm is referenced from the application named in its applicationRef.
        assertEquals(List.of(AS + "A1"), values("OsApplication/App1/OsAppAlarmRef"));
        assertEquals(List.of(AS + "A2"), values("OsApplication/App2/OsAppAlarmRef"));
    }

    @Test
    void unknownCounterIsReportedWithTheReferencePath() {
        // NoCounter is not an OsCounter, so the reference stays unset and the message gives the
        // full reference path.
        SvcRequestsEvent event = push("alarms", "<alarm name='A1'><osCounter>NoCounter</osCounter>"
                + "<action>OsAlarmActivateTask</action></alarm>");

        assertNull(os.var.getValue("OsAlarm/A1/OsAlarmCounterRef"));
        assertTrue(Host.messages(event).contains("The counter NoCounter referenced by "
                + os.getPath() + "/OsAlarm/A1/OsAlarmCounterRef does not exist"));
    }

    @Test
    void resourcesGetPropertyAndReferencesFromApplicationsTasksAndIsrs() {
        push("tasks", TASKS, "resources", RESOURCES);

        // The applicationRef gives the owning App1 an OsAppResourceRef, while the applications
        // list fills the resource's accessing list.
        assertEquals("STANDARD", os.var.getValue("OsResource/R1/OsResourceProperty"));
        assertEquals(List.of(AS + "App2"), values("OsResource/R1/OsResourceAccessingApplication"));
        assertEquals(List.of(AS + "R1"), values("OsApplication/App1/OsAppResourceRef"));
        assertEquals(List.of(AS + "R1"), values("OsTask/T1/OsTaskResourceRef"));
        // T2 and Isr1 are named by both resources and get R1 and then R2.
        assertEquals(List.of(AS + "R1", AS + "R2"), values("OsTask/T2/OsTaskResourceRef"));
        assertEquals(List.of(AS + "R1", AS + "R2"), values("OsIsr/Isr1/OsIsrResourceRef"));
    }

    @Test
    void resourcesReferToIsrsCreatedInTheSamePush() {
        String isrs = "<isr name='Isr2'><category>CATEGORY_2</category><stackSize>768</stackSize>"
                + "<irqLevelParameterName/><irqLevel/><vectorParameterName/><vector/></isr>";
        String resources = "<resource name='R3'><property>STANDARD</property><isrNames><name>Isr2</name></isrNames>"
                + "</resource>";
        // The ISR and the resource naming it arrive in one push, so the ISR must exist before the
        // resource references are written. A second identical push still leaves a single
        // reference.
        push("isrs", isrs, "resources", resources);
        assertEquals(List.of(AS + "R3"), values("OsIsr/Isr2/OsIsrResourceRef"));

        push("isrs", isrs, "resources", resources);
        assertEquals(List.of(AS + "R3"), values("OsIsr/Isr2/OsIsrResourceRef"));
    }

    @Test
    void propertyOutsideTheEnumClearsIt() {
        push("resources", RESOURCES);
        // SHARED is outside the property enum, so the earlier STANDARD is cleared rather than
        // kept.
        push("resources", RESOURCES.replace("STANDARD", "SHARED"));

        assertNull(os.var.getValue("OsResource/R1/OsResourceProperty"));
    }

    @Test
    void secondRunRemovesWhatItNoLongerRequestsAndTheReferencesToIt() {
        push("tasks", TASKS, "events", EVENTS, "alarms", ALARMS, "resources", RESOURCES);
        // The second push keeps only T2, E2, A2 and R1. R1 now names T2 alone and is owned and
        // accessed by App1.
        SvcRequestsEvent event = push("tasks", TASKS.substring(TASKS.indexOf("<task name='T2'")),
                "events", EVENTS.substring(EVENTS.indexOf("<event name='E2'")),
                "alarms", ALARMS.substring(ALARMS.indexOf("<alarm name='A2'")),
                "resources", RESOURCES.substring(0, RESOURCES.indexOf("<resource name='R2'"))
                        .replace("<name>T1</name><name>T2</name>", "<name>T2</name>").replace("App2", "App1"));

        for (String removed : new String[] { "OsTask/T1", "OsEvent/E1", "OsAlarm/A1", "OsResource/R2" }) {
            assertNull(os.get(removed), removed);
            assertTrue(Host.messages(event).contains("Removing obsolete entry " + os.getPath() + "/" + removed));
        }
        // T2 loses the reference to the removed E1 and keeps E2.
        assertEquals(List.of(AS + "E2"), values("OsTask/T2/OsTaskEventRef"));
        // A1 is gone, so App1's alarm references are empty.
        assertEquals(List.of(), values("OsApplication/App1/OsAppAlarmRef"));
        // R2, owned by App2, is removed, and App2 now owns no resource.
        assertEquals(List.of(), values("OsApplication/App2/OsAppResourceRef"));
        assertEquals(List.of(AS + "R1"), values("OsTask/T2/OsTaskResourceRef"));
        assertEquals(List.of(AS + "R1"), values("OsIsr/Isr1/OsIsrResourceRef"));
        assertEquals(List.of(AS + "App1"), values("OsResource/R1/OsResourceAccessingApplication"));
    }

    @Test
    void disabledRequestChangesNothingAndNamesItsOwnResource() {
        push("tasks", TASKS, "events", EVENTS, "alarms", ALARMS, "resources", RESOURCES);
        // Printed form of the whole project, compared after the disabled push to show that nothing
        // changed.
        String before = ProjectFile.print(project);
        SvcRequestsEvent event = push("tasks", "<enable>false</enable>", "events", "<enable>false</enable>",
                "alarms", "<enable>false</enable>", "resources", "<enable>false</enable>");

        assertEquals(before, ProjectFile.print(project));
        // Each service reports under its own name, so the tasks request logs OsTasks.
        for (String resource : new String[] { "OsTasks", "OsEvents", "OsAlarms", "OsResources" }) {
            assertTrue(Host.messages(event).contains("Requests for " + resource + " are disabled"), resource);
        }
    }
}
