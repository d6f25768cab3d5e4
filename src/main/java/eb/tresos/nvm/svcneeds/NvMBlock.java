package eb.tresos.nvm.svcneeds;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.lib2.api.log.APIOperationStatus;

import eb.tresos.svclib.api.event.AbstractExpressionEntry;
import eb.tresos.svclib.api.event.SingleValue;

import java.util.Collection;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * Data model for block information.<br/>
 *
 */
@Namespace(reference="http://www.tresos.de/_project/AutoCore/nvm.blocks_1.xsd",prefix="nvm")
@Root(name="blocks",strict=true)
public class NvMBlock {

	/**
	 * Optional element: when it is absent, Simple leaves the field initializer in place, so
	 * processing is enabled unless the document says otherwise. Because the root is strict, any
	 * child of blocks other than enable and block fails deserialization.
	 */
	@Element(name="enable",required=false)
    private SingleValue m_enable = new SingleValue(Boolean.TRUE.toString());

	/**
	 * Inline list: each block element sits directly under blocks with no wrapper, and each one
	 * becomes one BlockEntry. With no block elements the field stays null.
	 */
	@ElementList(inline=true, required=false, entry="block")
	private Collection<BlockEntry> m_entries;
	
	/**
     * @return whether block processing is enabled or disabled
     */
	public SingleValue isEnabled() {
	    // Returns the stored field itself. Unlike the BlockEntry getters it has no placeholder
	    // fallback, because the field starts non-null and has no setter.
	    return m_enable;
	}
	
	
	/**
	 * @param moduleConfigCtxt
	 * @param status
	 * @return The processed collection of BlockEntry based on the given expressions.
	 */
	public Collection<BlockEntry> getEntries(final DCtxt moduleConfigCtxt, final APIOperationStatus status) {
		// The preprocessed result replaces the stored collection. A second call therefore
		// preprocesses the output of the first call rather than the deserialized list, and each
		// call uses the context it is given. The status object is handed to preprocess as is.
		m_entries = AbstractExpressionEntry.preprocess(moduleConfigCtxt, m_entries, status);
		return m_entries;
	}
	
	/**
	 * Set the entries to the given collection.
	 * 
	 * @param entries
	 */
	public void setEntries(final Collection<BlockEntry> entries) {
		// Stores the given reference as is. It is not preprocessed until the next getEntries call,
		// which then replaces it.
		m_entries = entries;
	}
	
	/**
	 * Entry information for a block.
	 *
	 */
	public static class BlockEntry extends AbstractExpressionEntry {

        /**
         * Every element is optional. An absent one leaves its field null, and each getter hides
         * that null behind a placeholder.
         */
        @Element(name = "type", required = false)
        private SingleValue m_type;

        @Element(name = "nDataSets", required = false)
        private SingleValue m_nDataSets;

        @Element(name = "length", required = false)
        private SingleValue m_length;

        @Element(name = "crc", required = false)
        private SingleValue m_crc;

        @Element(name = "writeOnlyOnce", required = false)
        private SingleValue m_writeOnlyOnce;

        @Element(name = "writingPriority", required = false)
        private SingleValue m_writingPriority;

        @Element(name = "calcRamBlockCrc", required = false)
        private SingleValue m_calcRamBlockCrc;
        
        @Element(name = "ramBlockDataAddress", required = false)
        private SingleValue m_ramBlockDataAddress;
        
        @Element(name = "romBlockDataAddress", required = false)
        private SingleValue m_romBlockDataAddress;

        @Element(name = "readonly", required = false)
        private SingleValue m_readonly;

        @Element(name = "resistantToChangedSw", required = false)
        private SingleValue m_resistantToChangedSw;

        @Element(name = "restoreAtStart", required = false)
        private SingleValue m_restoreAtStart;

        @Element(name = "storeAtShutdown", required = false)
        private SingleValue m_storeAtShutdown;

        @Element(name = "singleBlockCallback", required = false)
        private SingleValue m_singleBlockCallback;

        @Element(name = "initBlockCallback", required = false)
        private SingleValue m_initBlockCallback;

        @Element(name = "readRamBlockFromNvCallback", required = false)
        private SingleValue m_readRamBlockFromNvCallback;

        @Element(name = "writeRamBlockToNvCallback", required = false)
        private SingleValue m_writeRamBlockToNvCallback;

        @Element(name = "blockUseSyncMechanism", required = false)
        private SingleValue m_blockUseSyncMechanism;

		/**
         * @return Returns the type.
         */
        public SingleValue getType() {
        	// An absent value yields a new SingleValue(null) on every call, never null, so callers
        	// need no null check. The placeholder is not stored: two calls return different
        	// objects, and nothing done to a placeholder is seen by this entry. Every getter below
        	// follows the same rule.
        	if (m_type == null) {
        		return new SingleValue(null);
        	}
            return m_type;
        }

		/**
         * @param type The type to set.
         */
        public void setType(SingleValue type) {
            // Passing null clears the field, so the getter returns a placeholder again. The same
            // holds for every setter in this class.
            m_type = type;
        }

		/**
         * @return Returns the nDataSets.
         */
        public SingleValue getnDataSets() {
        	if (m_nDataSets == null) {
        		return new SingleValue(null);
        	}
            return m_nDataSets;
        }

		/**
         * @param nDataSets The nDataSets to set.
         */
        public void setnDataSets(SingleValue nDataSets) {
            m_nDataSets = nDataSets;
        }

		/**
         * @return Returns the length.
         */
        public SingleValue getLength() {
        	if (m_length == null) {
        		return new SingleValue(null);
        	}
            return m_length;
        }

		/**
         * @param length The length to set.
         */
        public void setLength(SingleValue length) {
            m_length = length;
        }

		/**
         * @return Returns the crc.
         */
        public SingleValue getCrc() {
        	if (m_crc == null) {
        		return new SingleValue(null);
        	}
            return m_crc;
        }

		/**
         * @param crc The crc to set.
         */
        public void setCrc(SingleValue crc) {
            m_crc = crc;
        }

        /**
         * @return Returns the calcRamBlockCrc.
         */
        public SingleValue getCalcRamBlockCrc() {
        	if (m_calcRamBlockCrc == null) {
        		return new SingleValue(null);
        	}
            return m_calcRamBlockCrc;
        }

        /**
         * @param calcRamBlockCrc The calcRamBlockCrc to set.
         */
        public void setCalcRamBlockCrc(SingleValue calcRamBlockCrc) {
            m_calcRamBlockCrc = calcRamBlockCrc;
        }

		/**
         * @return Returns the ramBlockDataAddress.
         */
        public SingleValue getRamBlockDataAddress() {
        	if (m_ramBlockDataAddress == null) {
        		return new SingleValue(null);
        	}
            return m_ramBlockDataAddress;
        }

		/**
         * @param ramBlockDataAddress The ramBlockDataAddress to set.
         */
        public void setRamBlockDataAddress(SingleValue ramBlockDataAddress) {
            m_ramBlockDataAddress = ramBlockDataAddress;
        }

		/**
         * @return Returns the romBlockDataAddress.
         */
        public SingleValue getRomBlockDataAddress() {
        	if (m_romBlockDataAddress == null) {
        		return new SingleValue(null);
        	}
            return m_romBlockDataAddress;
        }

		/**
         * @param romBlockDataAddress The romBlockDataAddress to set.
         */
        public void setRomBlockDataAddress(SingleValue romBlockDataAddress) {
            m_romBlockDataAddress = romBlockDataAddress;
        }

		/**
         * @return Returns whether this block is readonly.
         */
        public SingleValue getReadonly() {
        	if (m_readonly == null) {
        		return new SingleValue(null);
        	}
            return m_readonly;
        }

		/**
         * @param readonly The readonly to set.
         */
        public void setReadonly(SingleValue readonly) {
            m_readonly = readonly;
        }

		/**
         * @return Returns the resistantToChangedSw.
         */
        public SingleValue getResistantToChangedSw() {
        	if (m_resistantToChangedSw == null) {
        		return new SingleValue(null);
        	}
            return m_resistantToChangedSw;
        }

		/**
         * @param resistantToChangedSw The resistantToChangedSw to set.
         */
        public void setResistantToChangedSw(SingleValue resistantToChangedSw) {
            m_resistantToChangedSw = resistantToChangedSw;
        }

		/**
         * @return Returns the restoreAtStart.
         */
        public SingleValue getRestoreAtStart() {
        	if (m_restoreAtStart == null) {
        		return new SingleValue(null);
        	}
            return m_restoreAtStart;
        }

		/**
         * @param restoreAtStart The restoreAtStart to set.
         */
        public void setRestoreAtStart(SingleValue restoreAtStart) {
            m_restoreAtStart = restoreAtStart;
        }

		/**
         * @return Returns the writeOnlyOnce.
         */
        public SingleValue getWriteOnlyOnce() {
        	if (m_writeOnlyOnce == null) {
        		return new SingleValue(null);
        	}
            return m_writeOnlyOnce;
        }

		/**
         * @param writeOnlyOnce The writeOnlyOnce to set.
         */
        public void setWriteOnlyOnce(SingleValue writeOnlyOnce) {
            m_writeOnlyOnce = writeOnlyOnce;
        }

        /**
         * @return Returns the writingPriority.
         */
        public SingleValue getWritingPriority() {
        	if (m_writingPriority == null) {
        		return new SingleValue(null);
        	}
            return m_writingPriority;
        }

        /**
         * @param writingPriority The writingPriority to set.
         */
        public void setWritingPriority(SingleValue writingPriority) {
            m_writingPriority = writingPriority;
        }

        /**
         * @return Returns the storeAtShutdown.
         */
        public SingleValue getStoreAtShutdown() {
        	if (m_storeAtShutdown == null) {
        		return new SingleValue(null);
        	}
            return m_storeAtShutdown;
        }

		/**
         * @param storeAtShutdown The storeAtShutdown to set.
         */
        public void setStoreAtShutdown(SingleValue storeAtShutdown) {
            m_storeAtShutdown = storeAtShutdown;
        }

		/**
         * @return Returns the singleBlockCallback.
         */
        public SingleValue getSingleBlockCallback() {
        	if (m_singleBlockCallback == null) {
        		return new SingleValue(null);
        	}
            return m_singleBlockCallback;
        }

		/**
         * @param singleBlockCallback The singleBlockCallback to set.
         */
        public void setSingleBlockCallback(SingleValue singleBlockCallback) {
            m_singleBlockCallback = singleBlockCallback;
        }

		/**
         * @return Returns the initBlockCallback.
         */
        public SingleValue getInitBlockCallback() {
        	if (m_initBlockCallback == null) {
        		return new SingleValue(null);
        	}
            return m_initBlockCallback;
        }

		/**
         * @param initBlockCallback The initBlockCallback to set.
         */
        public void setInitBlockCallback(SingleValue initBlockCallback) {
            m_initBlockCallback = initBlockCallback;
        }

		/**
         * @return Returns the readRamBlockFromNvCallback.
         */
        public SingleValue getReadRamBlockFromNvCallback() {
        	if (m_readRamBlockFromNvCallback == null) {
        		return new SingleValue(null);
        	}
            return m_readRamBlockFromNvCallback;
        }

		/**
         * @param readRamBlockFromNvCallback The readRamBlockFromNvCallback to set.
         */
        public void setReadRamBlockFromNvCallback(SingleValue readRamBlockFromNvCallback) {
            m_readRamBlockFromNvCallback = readRamBlockFromNvCallback;
        }

		/**
         * @return Returns the writeRamBlockToNvCallback.
         */
        public SingleValue getWriteRamBlockToNvCallback() {
        	if (m_writeRamBlockToNvCallback == null) {
        		return new SingleValue(null);
        	}
            return m_writeRamBlockToNvCallback;
        }

		/**
         * @param writeRamBlockToNvCallback The writeRamBlockToNvCallback to set.
         */
        public void setWriteRamBlockToNvCallback(SingleValue writeRamBlockToNvCallback) {
            m_writeRamBlockToNvCallback = writeRamBlockToNvCallback;
        }

		/**
         * @return Returns the blockUseSyncMechanism.
         */
        public SingleValue getBlockUseSyncMechanism() {
        	if (m_blockUseSyncMechanism == null) {
        		return new SingleValue(null);
        	}
            return m_blockUseSyncMechanism;
        }

		/**
         * @param blockUseSyncMechanism The blockUseSyncMechanism to set.
         */
        public void setBlockUseSyncMechanism(SingleValue blockUseSyncMechanism) {
            m_blockUseSyncMechanism = blockUseSyncMechanism;
        }

	}
}
