/*
 * Exercises the EcuM push operation, which turns ecum.initFunctions requests into driver init
 * items of an EcuM module built from XML text. Each request names a module, a service and an init
 * list from 0 to 3, mapped to EcuMDriverInitListZero through Three. A request may add ordering
 * constraints, a header file, an init config string and a flexible module configuration reference.
 * The tests check placement in the first configuration, ordering within a list, reuse of existing
 * items, removal on a later run, and the reported messages.
 */
package eb.tresos.ecum.svcneeds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import eb.tresos.svclib.api.event.SvcRequestsEvent;

import host.Host;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class EcuMPushOperationTest {

    /**
     * Item definition with a module id and a service; %s adds further params.
     */
    private static final String ITEM = "<list name='EcuMDriverInitItem'><definition><param name='EcuMModuleID'/>"
            + "<param name='EcuMModuleService'/>%s</definition></list>";
    /**
     * Items of lists Zero and One also carry a header file and an optional init config string that
     * starts disabled.
     */
    private static final String FULL_ITEM = String.format(ITEM,
            "<param name='EcuMModuleInitConfigStr' optional='true' enabled='false'/><param name='EcuMModuleHeaderFile'/>");
    /**
     * Each init list is an optional container, disabled until an item is written into it; the
     * first %s is the list suffix and the second its item definition.
     */
    private static final String LIST = "<container name='EcuMDriverInitList%s' optional='true' enabled='false'>%s</container>";
    /**
     * Paths relative to a configuration container, used to read back items and flexible
     * references.
     */
    private static final String LIST_ONE = "EcuMCommonConfiguration/EcuMDriverInitListOne/EcuMDriverInitItem";
    private static final String LIST_TWO = "EcuMFixedConfiguration/EcuMDriverInitListTwo/EcuMDriverInitItem";
    private static final String FLEX_REF = "EcuMFlexConfiguration/EcuMFlexModuleConfigurationRef";

    /** An EcuM module whose EcuMConfiguration list holds the given entries. */
    private static DCtxt project(String configurations) {
        // Lists Two and Three get the plain item definition, so their items have neither a header
        // file nor an init config string.
        return Host.project("<module type='EcuM' name='EcuM' autosar='4.0.3'><list name='EcuMConfiguration'><definition>"
                + "<container name='EcuMCommonConfiguration'>" + String.format(LIST, "Zero", FULL_ITEM)
                + String.format(LIST, "One", FULL_ITEM) + "</container><container name='EcuMFixedConfiguration'>"
                + String.format(LIST, "Two", String.format(ITEM, "")) + String.format(LIST, "Three", String.format(ITEM, ""))
                + "</container><container name='EcuMFlexConfiguration'><multi name='EcuMFlexModuleConfigurationRef'/>"
                + "</container></definition>" + configurations + "</list></module>");
    }

    private static SvcRequestsEvent push(DCtxt project, String initFunctions) {
        return Host.push(project, Map.of("ecum.initFunctions_1",
                "<ecum:initFunctions xmlns:ecum='http://www.tresos.de/_project/AutoCore/ecum.initFunctions_1.xsd'>"
                        + initFunctions + "</ecum:initFunctions>"),
                new EcuMPushOperation());
    }

    /**
     * The service always equals the item name, initList selects the list by index, and more adds
     * optional elements.
     */
    private static String init(String name, String module, int list, String more) {
        return "<initFunction name='" + name + "'><moduleId>" + module + "</moduleId><service>" + name + "</service>"
                + "<initList>" + list + "</initList>" + more + "</initFunction>";
    }

    private static DCtxt configuration(DCtxt project) {
        // The first container of EcuMConfiguration, the one the operation writes into.
        return project.getChildren().get(0).get("EcuMConfiguration").get(0);
    }

    private static List<String> names(DCtxt list) {
        List<String> names = new ArrayList<>();
        list.getChildren().forEach(item -> names.add(item.getName()));
        return names;
    }

    @Test
    void writesInitItemsIntoTheRequestedListsOfTheFirstConfiguration() {
        DCtxt project = project("<container name='Cfg'/>");
        // One item per list: Det with a header file into Zero, Can with an escaped init config
        // string and a flexible reference into One, Adc into Two, and Com into Three.
        SvcRequestsEvent event = push(project, init("Det_Init", "Det", 0, "<headerFile>Det.h</headerFile>")
                + init("Can_Init", "Can", 1, "<initConfigStr>&amp;CanConfigSet</initConfigStr>"
                        + "<moduleConfigurationRef>ASPath:/Can/Can/CanConfigSet</moduleConfigurationRef>")
                + init("Adc_Init", "Adc", 2, "") + init("Com_Init", "Com", 3, ""));

        DCtxt cfg = configuration(project);
        assertEquals("Cfg", cfg.getName());
        DCtxt det = cfg.get("EcuMCommonConfiguration/EcuMDriverInitListZero/EcuMDriverInitItem/Det_Init");
        assertEquals("Det", det.var.getValue("EcuMModuleID"));
        assertEquals("Det_Init", det.var.getValue("EcuMModuleService"));
        assertEquals("Det.h", det.var.getValue("EcuMModuleHeaderFile"));
        assertFalse(det.any.isEnabled("EcuMModuleInitConfigStr"));
        DCtxt can = cfg.get(LIST_ONE + "/Can_Init");
        // The init config string is enabled and stored unescaped, with &amp; becoming &.
        assertTrue(can.any.isEnabled("EcuMModuleInitConfigStr"));
        assertEquals("&CanConfigSet", can.var.getValue("EcuMModuleInitConfigStr"));
        assertEquals("Adc", cfg.get(LIST_TWO + "/Adc_Init").var.getValue("EcuMModuleID"));
        // List Two items have no header file in their definition, so none is created.
        assertFalse(cfg.isExisting(LIST_TWO + "/Adc_Init/EcuMModuleHeaderFile"));
        // Writing Com_Init enables the List Three container.
        assertTrue(cfg.any.isEnabled("EcuMFixedConfiguration/EcuMDriverInitListThree"));
        assertEquals("Com_Init", cfg.get("EcuMFixedConfiguration/EcuMDriverInitListThree/EcuMDriverInitItem/Com_Init")
                .var.getValue("EcuMModuleService"));
        // The module configuration reference becomes the first element of the flexible reference
        // list.
        assertEquals("ASPath:/Can/Can/CanConfigSet", cfg.get(FLEX_REF).get(0).ref.getValue());
        assertTrue(Host.messages(event).contains("Processing the requests of the EcuM init function service"));
    }

    @Test
    void createsTheFirstConfigurationWhenThereIsNone() {
        // No configuration exists, so EcuM_Config_0 is created.
        DCtxt project = project("");
        push(project, init("Adc_Init", "Adc", 2, ""));

        assertEquals("EcuM_Config_0", configuration(project).getName());
        assertEquals(List.of("Adc_Init"), names(configuration(project).get(LIST_TWO)));
    }

    @Test
    void ordersItemsWithinTheirListAndReportsWhatCannotBeMet() {
        DCtxt project = project("<container name='Cfg'/>");
        String id = "<moduleId>%s</moduleId>";
        // P and Q each ask to come before the other, R asks to come after Q, and S and T each ask
        // to come after the other, so neither cycle can be fully met.
        SvcRequestsEvent event = push(project,
                init("P_Init", "P", 2, "<initializeBefore>" + String.format(id, "Q") + "</initializeBefore>")
                        + init("Q_Init", "Q", 2, "<initializeBefore>" + String.format(id, "P") + "</initializeBefore>")
                        + init("R_Init", "R", 2, "<initializeAfter>" + String.format(id, "Q") + "</initializeAfter>")
                        + init("S_Init", "S", 3, "<initializeAfter>" + String.format(id, "T") + "</initializeAfter>")
                        + init("T_Init", "T", 3, "<initializeAfter>" + String.format(id, "S") + "</initializeAfter>"));

        DCtxt cfg = configuration(project);
        // Q ends up before P, which breaks P's request to precede Q; R after Q is met and is not
        // reported. In List Three S stays first, which breaks its request to follow T.
        assertEquals(List.of("Q_Init", "P_Init", "R_Init"), names(cfg.get(LIST_TWO)));
        assertEquals(List.of("S_Init", "T_Init"),
                names(cfg.get("EcuMFixedConfiguration/EcuMDriverInitListThree/EcuMDriverInitItem")));
        String messages = Host.messages(event);
        // A report names the item by its ASPath and the module it cannot precede or follow.
        assertTrue(messages.contains("The init function ASPath:/EcuM/EcuM/Cfg/EcuMFixedConfiguration/"
                + "EcuMDriverInitListTwo/P_Init of module P cannot be initialized before module Q"));
        assertTrue(messages.contains("EcuMDriverInitListThree/S_Init of module S cannot be initialized after module T"));
        assertFalse(messages.contains("module R cannot"));
    }

    @Test
    void reusesAnExistingItemAndReportsWrongRequests() {
        // AdcStart already initializes Adc with Adc_Init in List Two, under a name that differs
        // from the request.
        DCtxt project = project("<container name='Cfg'><container name='EcuMFixedConfiguration'>"
                + "<container name='EcuMDriverInitListTwo' optional='true' enabled='true'><list name='EcuMDriverInitItem'>"
                + "<container name='AdcStart'><param name='EcuMModuleID' value='Adc'/>"
                + "<param name='EcuMModuleService' value='Adc_Init'/></container></list></container></container></container>");
        // Adc_Init asks for List One, X_Init for list index 7, which has no list, and Y_Init gives
        // the reference /YCfg.
        SvcRequestsEvent event = push(project, init("Adc_Init", "Adc", 1, "") + init("X_Init", "X", 7, "")
                + init("Y_Init", "Y", 0, "<moduleConfigurationRef>/YCfg</moduleConfigurationRef>"));

        DCtxt cfg = configuration(project);
        // The existing item matches by module and service, so it stays in List Two under its own
        // name and no Adc_Init item is created; List One stays disabled.
        assertEquals(List.of("AdcStart"), names(cfg.get(LIST_TWO)));
        assertFalse(cfg.any.isEnabled("EcuMCommonConfiguration/EcuMDriverInitListOne"));
        String messages = Host.messages(event);
        assertTrue(messages.contains("The init function Adc_Init of module Adc stays in EcuMDriverInitListTwo"
                + " although EcuMDriverInitListOne was requested"));
        assertTrue(messages.contains("The module configuration has no place for X_Init (EcuM)"));
        assertTrue(messages.contains("The flexible module configuration reference /YCfg is malformed"));
    }

    @Test
    void secondRunRemovesWhatTheFirstCreatedAndNoLongerRequests() {
        // Own_Init sits in List One before the service runs.
        DCtxt project = project("<container name='Cfg'><container name='EcuMCommonConfiguration'>"
                + "<container name='EcuMDriverInitListOne' optional='true' enabled='true'><list name='EcuMDriverInitItem'>"
                + "<container name='Own_Init'/></list></container></container></container>");
        String det = init("Det_Init", "Det", 1, "");
        push(project, det + init("Can_Init", "Can", 1,
                "<moduleConfigurationRef>ASPath:/Can/Can/CanConfigSet</moduleConfigurationRef>"));
        // The second run keeps Det_Init and drops Can_Init together with its reference.
        SvcRequestsEvent event = push(project, det);

        DCtxt cfg = configuration(project);
        // Only what the first run created is removed: Own_Init survives, and Det_Init keeps its
        // place after it.
        assertEquals(List.of("Own_Init", "Det_Init"), names(cfg.get(LIST_ONE)));
        assertTrue(cfg.get(FLEX_REF).getChildren().isEmpty());
        String messages = Host.messages(event);
        assertTrue(messages.contains("Removing obsolete entry " + cfg.getPath() + "/" + LIST_ONE + "/Can_Init"));
        // The removed reference is reported under the list path with the suffix __0.
        assertTrue(messages.contains("Removing obsolete entry " + cfg.getPath() + "/" + FLEX_REF + "__0"));
    }

    @Test
    void itemReusedUnderARenamedRequestStays() {
        DCtxt project = project("<container name='Cfg'/>");
        String ref = "<moduleConfigurationRef>ASPath:/Spi/Spi/SpiDriver</moduleConfigurationRef>";
        push(project, init("Spi_Init", "Spi", 1, ref));
        // Only the name attribute changes; moduleId Spi and service Spi_Init stay the same.
        SvcRequestsEvent event = push(project, init("Spi_Init", "Spi", 1, ref).replace("name='Spi_Init'",
                "name='SpiDrv_Init'"));

        DCtxt cfg = configuration(project);
        // The item is found again by module and service, so it keeps its first name, is not
        // removed as obsolete, and its reference stays.
        assertEquals(List.of("Spi_Init"), names(cfg.get(LIST_ONE)));
        assertEquals("ASPath:/Spi/Spi/SpiDriver", cfg.get(FLEX_REF).get(0).ref.getValue());
        assertFalse(Host.messages(event).contains("Removing obsolete entry"));
    }

    @Test
    void disabledRequestChangesNothing() {
        DCtxt project = project("<container name='Cfg'/>");
        // The enable false, placed before the init functions, turns off the whole request, so List
        // Two stays disabled and empty.
        SvcRequestsEvent event = push(project, "<enable>false</enable>" + init("Adc_Init", "Adc", 2, ""));

        assertFalse(configuration(project).any.isEnabled("EcuMFixedConfiguration/EcuMDriverInitListTwo"));
        assertTrue(configuration(project).get(LIST_TWO).getChildren().isEmpty());
        assertTrue(Host.messages(event).contains("Requests for EcumInitFunctions are disabled"));
    }
}
