/*
 * Tests the Os IOC channel push. Each requested channel becomes an OsIocCommunication entry with
 * its chosen semantics, lock settings, data types, receivers and senders. Each distinct include
 * header becomes an OsIocDataTypeIncludeHeader entry, and the optional OsIoc container is enabled
 * or disabled to match what remains. A second push with a reduced CH1 checks removal and the
 * refusal of an unknown value. The project and os fields are not final, so one test can replace
 * them with a project that already holds a channel.
 */
package eb.tresos.os.svcneeds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static java.util.stream.Collectors.joining;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import eb.tresos.svclib.api.event.SvcRequestsEvent;

import host.Host;

import java.util.Map;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class OsIocChannelTest {

    /**
     * Paths from the Os module to the include header list and to the channel list.
     */
    private static final String HEADERS = "OsIoc/OsIocDataTypeIncludeHeader/";
    private static final String COM = "OsIoc/OsIocCommunication/";

    /**
     * A last-is-best channel with an init symbol and explicit lock settings. It has two data
     * types, the second complex, array-like and variable-length, plus two receivers and one sender
     * with id 3.
     */
    private static final String CH1 = "<iocChannel name='Ch1'><includeHeaderName>Rte_Type.h</includeHeaderName>"
            + "<communicationSemantics>OsIocLastIsBestCommunication</communicationSemantics>"
            + "<initValueSymbol>Init_Ch1</initValueSymbol><senderApiIsTrapping>true</senderApiIsTrapping>"
            + "<intraCoreLockType>RESOURCE_LOCK</intraCoreLockType><useInterCoreLock>false</useInterCoreLock>"
            + "<dataTypes><dataType name='uint8'><isComplexType>false</isComplexType>"
            + "<isArrayOrStringType>false</isArrayOrStringType></dataType>"
            + "<dataType name='Rec'><isComplexType>true</isComplexType><isArrayOrStringType>true</isArrayOrStringType>"
            + "<variableLength>true</variableLength></dataType></dataTypes>"
            + "<receiverProperties><receiverProperties name='Rx1'><id>0</id><applicationRef>App2</applicationRef>"
            + "</receiverProperties><receiverProperties name='Rx2'><id>1</id><applicationRef>App1</applicationRef>"
            + "</receiverProperties></receiverProperties><senderProperties><senderProperties name='Tx1'><id>3</id>"
            + "<applicationRef>App1</applicationRef></senderProperties></senderProperties></iocChannel>";

    /**
     * A queued channel with buffer length 8 that leaves out the trapping and lock fields, so the
     * test sees what is written in their absence. Its sender has no id.
     */
    private static final String CH2 = "<iocChannel name='Ch2'><includeHeaderName>Ioc.h</includeHeaderName>"
            + "<communicationSemantics>OsIocQueuedCommunication</communicationSemantics><bufferLength>8</bufferLength>"
            + "<dataTypes><dataType name='uint16'><isComplexType>false</isComplexType>"
            + "<isArrayOrStringType>false</isArrayOrStringType></dataType></dataTypes>"
            + "<receiverProperties><receiverProperties name='Rx1'><id>0</id><applicationRef>App1</applicationRef>"
            + "</receiverProperties></receiverProperties><senderProperties><senderProperties name='Tx1'>"
            + "<applicationRef>App2</applicationRef></senderProperties></senderProperties></iocChannel>";

    /** What the other Os services read even without a request. */
    private static final String OTHER_LISTS = Stream.of("OsTask", "OsEvent", "OsAlarm", "OsResource", "OsIsr",
            "OsScheduleTable", "OsSpinlock").map(l -> "<list name='" + l + "'><definition/></list>").collect(joining());

    /** An Os module with App1, App2 and an OsIoc container holding the given channel entries. */
    private static DCtxt project(boolean iocEnabled, String channels) {
        // The channel definition holds a choice between the two semantics containers, so a
        // channel's semantics show as the name of the chosen child. InitValueSymbol and SenderId
        // start optional and disabled. The channels argument is spliced in after the definition as
        // existing entries.
        return Host.project("<module type='Os' name='Os' autosar='4.0.3'><list name='OsApplication'><definition/>"
                + "<container name='App1'/><container name='App2'/></list>" + OTHER_LISTS
                + "<container name='OsIoc' optional='true' enabled='" + iocEnabled + "'>"
                + "<list name='OsIocDataTypeIncludeHeader'><definition><param name='IncludeHeaderName'/></definition>"
                + "</list><list name='OsIocCommunication'><definition><choice name='OsIocCommunicationSemantics'>"
                + "<container name='OsIocLastIsBestCommunication'>"
                + "<param name='OsIocInitValueSymbol' optional='true' enabled='false'/></container>"
                + "<container name='OsIocQueuedCommunication'><param name='OsIocBufferLength'/></container></choice>"
                + "<param name='OsIocSenderApiIsTrapping'/><param name='OsIocIntraCoreLockType'/>"
                + "<param name='OsIocUseInterCoreLock'/><list name='OsIocDataType'><definition>"
                + "<param name='DataTypeName'/><param name='IsComplexType'/><param name='IsArrayOrStringType'/>"
                + "<param name='VariableLength'/></definition></list><list name='OsIocReceiverProperties'><definition>"
                + "<param name='OsIocReceivingOsApplicationRef'/><param name='OsIocReceiverId'/></definition></list>"
                + "<list name='OsIocSenderProperties'><definition><param name='OsIocSendingOsApplicationRef'/>"
                + "<param name='OsIocSenderId' optional='true' enabled='false'/></definition></list></definition>"
                + channels + "</list></container></module>");
    }

    /**
     * The default fixture has OsIoc disabled and no channels.
     */
    private DCtxt project = project(false, "");
    private DCtxt os = project.getChildren().get(0);

    /**
     * Sends the request under the key "os.iocChannels_1" to OsPushOperation, the operation the
     * other Os service tests also use.
     */
    private SvcRequestsEvent push(String channels) {
        return Host.push(project, Map.of("os.iocChannels_1",
                "<os:iocChannels xmlns:os='http://www.tresos.de/_project/AutoCore/os.iocChannels_1.xsd'>" + channels
                        + "</os:iocChannels>"), new OsPushOperation());
    }

    @Test
    void writesChannelsWithHeadersDataTypesReceiversAndSenders() {
        SvcRequestsEvent event = push(CH1 + CH2);

        assertTrue(os.ctr.isEnabled("OsIoc"));
        // Header entries are named IncludeHeader_ plus the file name without ".h", so Rte_Type.h
        // becomes IncludeHeader_Rte_Type.
        assertEquals("Rte_Type.h", os.var.getValue(HEADERS + "IncludeHeader_Rte_Type/IncludeHeaderName"));
        assertEquals("Ioc.h", os.var.getValue(HEADERS + "IncludeHeader_Ioc/IncludeHeaderName"));
        DCtxt ch1 = os.get(COM + "Ch1");
        assertEquals("OsIocLastIsBestCommunication", ch1.get("OsIocCommunicationSemantics").getName());
        assertEquals("Init_Ch1", ch1.var.getValue("OsIocCommunicationSemantics/OsIocInitValueSymbol"));
        assertEquals("true", ch1.var.getValue("OsIocSenderApiIsTrapping"));
        assertEquals("RESOURCE_LOCK", ch1.var.getValue("OsIocIntraCoreLockType"));
        assertEquals("false", ch1.var.getValue("OsIocUseInterCoreLock"));
        // Data type entries are named after the type plus an underscore and the type's position in
        // the channel: uint8 is first and becomes uint8_0, and Rec is second and becomes Rec_1.
        assertEquals("Rec", ch1.var.getValue("OsIocDataType/Rec_1/DataTypeName"));
        assertEquals("true", ch1.var.getValue("OsIocDataType/Rec_1/IsComplexType"));
        assertEquals("true", ch1.var.getValue("OsIocDataType/Rec_1/IsArrayOrStringType"));
        assertEquals("true", ch1.var.getValue("OsIocDataType/Rec_1/VariableLength"));
        assertEquals("uint8", ch1.var.getValue("OsIocDataType/uint8_0/DataTypeName"));
        // Application references are written as ASPath paths to the OsApplication container, so
        // App2 becomes "ASPath:/Os/Os/App2".
        assertEquals("ASPath:/Os/Os/App2",
                ch1.var.getValue("OsIocReceiverProperties/Rx1/OsIocReceivingOsApplicationRef"));
        assertEquals("1", ch1.var.getValue("OsIocReceiverProperties/Rx2/OsIocReceiverId"));
        assertEquals("ASPath:/Os/Os/App1", ch1.var.getValue("OsIocSenderProperties/Tx1/OsIocSendingOsApplicationRef"));
        assertEquals("3", ch1.var.getValue("OsIocSenderProperties/Tx1/OsIocSenderId"));

        DCtxt ch2 = os.get(COM + "Ch2");
        assertEquals("OsIocQueuedCommunication", ch2.get("OsIocCommunicationSemantics").getName());
        assertEquals("8", ch2.var.getValue("OsIocCommunicationSemantics/OsIocBufferLength"));
        // CH2 gives no trapping or lock fields, and false, INTERRUPT_LOCK and true are the values
        // written in their place.
        assertEquals("false", ch2.var.getValue("OsIocSenderApiIsTrapping"));
        assertEquals("INTERRUPT_LOCK", ch2.var.getValue("OsIocIntraCoreLockType"));
        assertEquals("true", ch2.var.getValue("OsIocUseInterCoreLock"));
        // Without an id in the request, the receiver id stays unset and the optional sender id
        // stays disabled.
        assertNull(ch2.var.getValue("OsIocReceiverProperties/Rx1/OsIocReceiverId"));
        assertFalse(ch2.any.isEnabled("OsIocSenderProperties/Tx1/OsIocSenderId"));
        assertFalse(Host.messages(event).contains("Removing obsolete entry"));
    }

    @Test
    void secondRunRemovesWhatIsNoLongerRequestedAndRefusesAnUnknownLockType() {
        push(CH1 + CH2);
        // Pushes only a reduced CH1: the init symbol is dropped, the lock type becomes SPIN_LOCK,
        // the Rec data type is cut, and everything from Rx2 on is removed, including the sender
        // list. The patterns are greedy, so each cut runs to the last matching closing tag.
        SvcRequestsEvent event = push(CH1.replace("<initValueSymbol>Init_Ch1</initValueSymbol>", "")
                .replace("RESOURCE_LOCK", "SPIN_LOCK").replaceAll("<dataType name='Rec'>.*</dataTypes>", "</dataTypes>")
                .replaceAll("<receiverProperties name='Rx2'>.*</iocChannel>", "</receiverProperties></iocChannel>"));

        String messages = Host.messages(event);
        DCtxt ch1 = os.get(COM + "Ch1");
        assertNull(os.get(COM + "Ch2"));
        // Ch2 was the only channel naming Ioc.h, so that header entry goes with it, while
        // Rte_Type.h, still named by Ch1, stays.
        assertNull(os.get(HEADERS + "IncludeHeader_Ioc"));
        assertNotNull(os.get(HEADERS + "IncludeHeader_Rte_Type"));
        // With the init symbol missing from the request, the optional parameter is disabled again.
        assertFalse(ch1.any.isEnabled("OsIocCommunicationSemantics/OsIocInitValueSymbol"));
        // SPIN_LOCK is refused, so the earlier RESOURCE_LOCK stays and a message names the
        // parameter path.
        assertEquals("RESOURCE_LOCK", ch1.var.getValue("OsIocIntraCoreLockType"));
        assertTrue(messages.contains("The value SPIN_LOCK is not allowed for " + ch1.getPath()
                + "/OsIocIntraCoreLockType"));
        assertNotNull(ch1.get("OsIocDataType/uint8_0"));
        assertNull(ch1.get("OsIocDataType/Rec_1"));
        assertNotNull(ch1.get("OsIocReceiverProperties/Rx1"));
        assertNull(ch1.get("OsIocReceiverProperties/Rx2"));
        assertTrue(ch1.getChildren("OsIocSenderProperties").isEmpty());
        assertTrue(messages.contains("Removing obsolete entry " + ch1.getPath() + "/OsIocReceiverProperties/Rx2"));
        assertTrue(os.ctr.isEnabled("OsIoc"));
    }

    @Test
    void osIocIsDisabledWhenNoHeaderAndNoChannelRemain() {
        // Starts from OsIoc enabled holding a Ch1 entry with importer='true'. The empty request
        // then removes that entry, and with no header or channel left the container is disabled.
        project = project(true, "<container name='Ch1' importer='true'/>");
        os = project.getChildren().get(0);

        SvcRequestsEvent event = push("");

        assertNull(os.get(COM + "Ch1"));
        assertFalse(os.ctr.isEnabled("OsIoc"));
        assertTrue(Host.messages(event).contains("Removing obsolete entry " + os.getPath() + "/" + COM + "Ch1"));
    }

    @Test
    void disabledRequestChangesNothing() {
        // The disabled request leaves OsIoc disabled and both lists empty even though CH1 follows
        // the enable element.
        SvcRequestsEvent event = push("<enable>false</enable>" + CH1);

        assertFalse(os.ctr.isEnabled("OsIoc"));
        assertTrue(os.getChildren(COM).isEmpty());
        assertTrue(os.getChildren(HEADERS).isEmpty());
        assertTrue(Host.messages(event).contains("Requests for OsIocChannels are disabled"));
    }
}
