/*
 * Tests the NvM block push. Each requested block becomes an NvMBlockDescriptor whose mandatory and
 * optional parameters are derived from the block's request fields. Block identifiers follow
 * request order. A later push on the same project removes blocks that are no longer requested and
 * renumbers the rest. The "Rte_Cbk.h" user header is present exactly once while an enabled
 * callback uses an Rte_ name, and it is removed otherwise.
 */
package eb.tresos.nvm.svcneeds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dreisoft.tresos.datamodel2.api.model.DCtxt;

import eb.tresos.svclib.api.event.SvcRequestsEvent;

import host.Host;

import java.util.Map;

import org.junit.jupiter.api.Test;

class NvMPushOperationTest {

    /**
     * Mandatory parameters are declared without the optional flag, so they exist on every new
     * block.
     */
    private static final String[] PARAMS = { "NvMNvramBlockIdentifier", "NvMBlockManagementType", "NvMNvBlockNum",
            "NvMNvBlockLength", "NvMBlockUseCrc", "NvMRomBlockNum", "NvMBlockWriteProt", "NvMResistantToChangedSw",
            "NvMWriteBlockOnce", "NvMBlockJobPriority", "NvMExtraBlockChecks", "NvMBlockUseSyncMechanism" };
    /**
     * These parameters start optional and disabled; a push enables only those its block data calls
     * for.
     */
    private static final String[] OPTIONAL_PARAMS = { "NvMBlockCrcType", "NvMCalcRamBlockCrc",
            "NvMRamBlockDataAddress", "NvMRomBlockDataAddress", "NvMSelectBlockForReadAll",
            "NvMSelectBlockForWriteAll", "NvMSingleBlockCallback", "NvMInitBlockCallback",
            "NvMReadRamBlockFromNvCallback", "NvMWriteRamBlockToNvCallback" };

    /**
     * The user header list starts with NvM_User.h, so the tests can check that this entry survives
     * while Rte_Cbk.h is added or removed.
     */
    private final DCtxt project = Host.project("<module type='NvM' name='NvM' autosar='4.0.3'>"
            + "<container name='NvMCommon'><multi name='NvMUserHeader'><value>NvM_User.h</value></multi></container>"
            + "<list name='NvMBlockDescriptor'><definition>" + definition() + "</definition></list></module>");
    private final DCtxt nvm = project.getChildren().get(0);

    /**
     * Puts NvMUserProvidesSpaceForBlockAndCrc first as optional but enabled, then every PARAMS
     * entry as a plain param and every OPTIONAL_PARAMS entry as a disabled optional one.
     */
    private static String definition() {
        StringBuilder definition = new StringBuilder(
                "<param name='NvMUserProvidesSpaceForBlockAndCrc' optional='true' enabled='true'/>");
        for (String param : PARAMS) {
            definition.append("<param name='").append(param).append("'/>");
        }
        for (String param : OPTIONAL_PARAMS) {
            definition.append("<param name='").append(param).append("' optional='true' enabled='false'/>");
        }
        return definition.toString();
    }

    /**
     * Wraps the block elements in the namespaced root under the key "nvm.blocks_1" and runs
     * NvMPushOperation.
     */
    private SvcRequestsEvent push(String blocks) {
        return Host.push(project, Map.of("nvm.blocks_1",
                "<nvm:blocks xmlns:nvm='http://www.tresos.de/_project/AutoCore/nvm.blocks_1.xsd'>" + blocks
                        + "</nvm:blocks>"),
                new NvMPushOperation());
    }

    private DCtxt block(String name) {
        return nvm.get("NvMBlockDescriptor/" + name);
    }

    /**
     * Renders the header multi's children as one string, so contains and split can look for
     * entries.
     */
    private String header() {
        return nvm.get("NvMCommon/NvMUserHeader").getChildren().toString();
    }

    @Test
    void writesTheRequestedBlocks() {
        SvcRequestsEvent event = push("<block name='B1'><type>native</type><length>16</length><crc>CRC32</crc>"
                + "<calcRamBlockCrc>true</calcRamBlockCrc><ramBlockDataAddress>Ram_B1</ramBlockDataAddress>"
                + "<romBlockDataAddress>Rom_B1</romBlockDataAddress><readonly>true</readonly>"
                + "<resistantToChangedSw>true</resistantToChangedSw><writeOnlyOnce>false</writeOnlyOnce>"
                + "<writingPriority>2</writingPriority><restoreAtStart>true</restoreAtStart>"
                + "<singleBlockCallback>B1_Job</singleBlockCallback></block>"
                + "<block name='B2'><type>dataset</type><nDataSets>3</nDataSets><crc>CRC16</crc>"
                + "<romBlockDataAddress>Rom_B2</romBlockDataAddress><readRamBlockFromNvCallback>B2_Rd"
                + "</readRamBlockFromNvCallback><writeRamBlockToNvCallback>B2_Wr</writeRamBlockToNvCallback></block>"
                + "<block name='B3'><type>redundant</type><crc>none</crc>"
                + "<readRamBlockFromNvCallback>B3_Rd</readRamBlockFromNvCallback></block>");

        // B1 is native, so NvMNvBlockNum is 1. Its ROM address gives NvMRomBlockNum 1, CRC32 maps
        // to NVM_CRC32, readonly sets write protection, and it is selected for ReadAll but not for
        // WriteAll.
        DCtxt b1 = block("B1");
        assertEquals("NVM_BLOCK_NATIVE", b1.var.getValue("NvMBlockManagementType"));
        assertEquals("1", b1.var.getValue("NvMNvBlockNum"));
        assertEquals("16", b1.var.getValue("NvMNvBlockLength"));
        assertEquals("true", b1.var.getValue("NvMBlockUseCrc"));
        assertEquals("NVM_CRC32", b1.var.getValue("NvMBlockCrcType"));
        assertEquals("true", b1.var.getValue("NvMCalcRamBlockCrc"));
        assertTrue(b1.any.isEnabled("NvMRamBlockDataAddress"));
        assertEquals("Rom_B1", b1.var.getValue("NvMRomBlockDataAddress"));
        assertEquals("1", b1.var.getValue("NvMRomBlockNum"));
        assertEquals("true", b1.var.getValue("NvMBlockWriteProt"));
        assertEquals("2", b1.var.getValue("NvMBlockJobPriority"));
        assertTrue(b1.any.isEnabled("NvMSelectBlockForReadAll"));
        assertFalse(b1.any.isEnabled("NvMSelectBlockForWriteAll"));
        assertEquals("false", b1.var.getValue("NvMUserProvidesSpaceForBlockAndCrc"));
        assertEquals("false", b1.var.getValue("NvMExtraBlockChecks"));
        assertEquals("B1_Job", b1.var.getValue("NvMSingleBlockCallback"));
        assertFalse(b1.any.isEnabled("NvMInitBlockCallback"));

        // B2 is a dataset with nDataSets 3, so NvMNvBlockNum is 3 and, because it has a ROM
        // address, NvMRomBlockNum is also 3. It names both a read and a write RAM callback, and
        // the sync mechanism is switched on.
        DCtxt b2 = block("B2");
        assertEquals("NVM_BLOCK_DATASET", b2.var.getValue("NvMBlockManagementType"));
        assertEquals("3", b2.var.getValue("NvMNvBlockNum"));
        assertEquals("NVM_CRC16", b2.var.getValue("NvMBlockCrcType"));
        assertFalse(b2.any.isEnabled("NvMRamBlockDataAddress"));
        assertEquals("3", b2.var.getValue("NvMRomBlockNum"));
        assertEquals("true", b2.var.getValue("NvMBlockUseSyncMechanism"));
        assertEquals("B2_Wr", b2.var.getValue("NvMWriteRamBlockToNvCallback"));

        // B3 is redundant, so NvMNvBlockNum is 2. Its CRC "none" clears NvMBlockUseCrc and leaves
        // the CRC type disabled, and with no ROM address NvMRomBlockNum is 0. It names only a read
        // callback, so sync stays off and that callback stays disabled.
        DCtxt b3 = block("B3");
        assertEquals("NVM_BLOCK_REDUNDANT", b3.var.getValue("NvMBlockManagementType"));
        assertEquals("2", b3.var.getValue("NvMNvBlockNum"));
        assertEquals("false", b3.var.getValue("NvMBlockUseCrc"));
        assertFalse(b3.any.isEnabled("NvMBlockCrcType"));
        assertEquals("0", b3.var.getValue("NvMRomBlockNum"));
        assertEquals("false", b3.var.getValue("NvMBlockUseSyncMechanism"));
        assertFalse(b3.any.isEnabled("NvMReadRamBlockFromNvCallback"));

        // Identifiers follow position in the request: B1 is first and gets 1, and B3 is third and
        // gets 3.
        assertEquals("1", b1.var.getValue("NvMNvramBlockIdentifier"));
        assertEquals("3", b3.var.getValue("NvMNvramBlockIdentifier"));
        assertTrue(Host.messages(event).contains("Processing the requests of the NvM block service"));

        // The second push lists only B1 and B3, so B2 is removed and B3's identifier drops to 2,
        // its new position.
        push("<block name='B1'><type>native</type></block><block name='B3'><type>redundant</type></block>");
        assertNull(block("B2"));
        assertEquals("2", block("B3").var.getValue("NvMNvramBlockIdentifier"));
    }

    @Test
    void rteHeaderIsAddedOnceAndRemovedWhenNoEnabledCallbackUsesTheRte() {
        push("<block name='B1'><type>native</type><singleBlockCallback>Rte_Job_B1</singleBlockCallback>"
                + "<initBlockCallback>Rte_Init_B1</initBlockCallback></block>"
                + "<block name='B2'><type>native</type><initBlockCallback>Rte_Init_B2</initBlockCallback></block>");
        // Splitting with limit -1 keeps trailing empty parts, so the part count minus one is the
        // number of occurrences. Three Rte_ callbacks must still yield exactly one Rte_Cbk.h
        // entry.
        assertEquals(1, header().split("Rte_Cbk.h", -1).length - 1);
        assertTrue(header().contains("NvM_User.h"));

        // Callbacks no longer requested are disabled but keep their Rte_ values.
        SvcRequestsEvent event = push("<block name='B1'><type>native</type></block>"
                + "<block name='B2'><type>native</type><initBlockCallback>B2_Init</initBlockCallback></block>");
        assertEquals("Rte_Init_B1", block("B1").var.getValue("NvMInitBlockCallback"));
        // B1's Rte_ init callback is now disabled and B2's is B2_Init, so no enabled callback uses
        // an Rte_ name; Rte_Cbk.h goes and NvM_User.h stays.
        assertFalse(header().contains("Rte_Cbk.h"));
        assertTrue(header().contains("NvM_User.h"));
        assertTrue(Host.messages(event).contains("Removing obsolete entry Rte_Cbk.h header file"));
    }
}
