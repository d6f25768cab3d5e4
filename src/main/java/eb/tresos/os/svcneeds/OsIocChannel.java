/*
 * Models the inter-core or inter-application communication channel section of an XML service-needs
 * file with Simple XML annotations. The root holds an enable flag and inline channel entries. Each
 * channel entry holds scalar settings, a required list of data types and optional receiver and
 * sender lists, all using the nested named-entry classes. Channels are read through getEntries,
 * which replaces the stored list with the output of AbstractExpressionEntry.preprocess. Scalar
 * getters substitute a new null-holding SingleValue for a missing field, and collection getters
 * create and keep empty lists.
 */
package eb.tresos.os.svcneeds;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.lib2.api.log.APIOperationStatus;

import eb.tresos.svclib.api.event.AbstractExpressionEntry;
import eb.tresos.svclib.api.event.AbstractNamedEntry;
import eb.tresos.svclib.api.event.SingleValue;

import java.util.ArrayList;
import java.util.Collection;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * Strict mode makes deserialization fail on any element not mapped to a field in these classes.
 */
@Namespace(reference = "http://www.tresos.de/_project/AutoCore/os.iocChannels_1.xsd", prefix = "os")
@Root(name = "iocChannels", strict = true)
public class OsIocChannel {

    @Element(name = "enable", required = false)
    private SingleValue m_enable = new SingleValue(Boolean.TRUE.toString());

    /**
     * Channel elements are children of the root with no wrapper; null when there are none.
     */
    @ElementList(inline = true, required = false, entry = "iocChannel")
    private Collection<IocChannelEntry> m_entries;

    public SingleValue isEnabled() {
        return m_enable;
    }

    /**
     * The returned collection is also written back to m_entries, so later calls preprocess the
     * already processed list.
     */
    public Collection<IocChannelEntry> getEntries(DCtxt moduleConfigCtxt, APIOperationStatus status) {
        m_entries = AbstractExpressionEntry.preprocess(moduleConfigCtxt, m_entries, status);
        return m_entries;
    }

    public void setEntries(Collection<IocChannelEntry> entries) {
        this.m_entries = entries;
    }

    /**
     * Describes one data type carried by a channel. The complex-type and array-or-string flags
     * must be present in XML, while the variable-length flag may be omitted.
     */
    public static class IocDataType extends AbstractNamedEntry {

        @Element(name = "isComplexType", required = true)
        private SingleValue m_isComplexType;

        @Element(name = "isArrayOrStringType", required = true)
        private SingleValue m_isArrayOrStringType;

        /**
         * Optional, so it stays null when absent and the getter then returns a placeholder.
         */
        @Element(name = "variableLength", required = false)
        private SingleValue m_variableLength;

        public SingleValue getIsComplexType() {
            if (null == m_isComplexType) {
                return new SingleValue(null);
            }
            return m_isComplexType;
        }

        public void setIsComplexType(SingleValue isComplexType) {
            m_isComplexType = isComplexType;
        }

        public SingleValue getIsArrayOrStringType() {
            if (null == m_isArrayOrStringType) {
                return new SingleValue(null);
            }
            return m_isArrayOrStringType;
        }

        public void setIsArrayOrStringType(SingleValue isArrayOrStringType) {
            m_isArrayOrStringType = isArrayOrStringType;
        }

        /**
         * Reads the variableLength element even though its name differs from the setter,
         * setVariableLength; both act on the same field.
         */
        public SingleValue getIsVariableLength() {
            if (null == m_variableLength) {
                return new SingleValue(null);
            }
            return m_variableLength;
        }

        public void setVariableLength(SingleValue variableLength) {
            m_variableLength = variableLength;
        }

    }

    /**
     * Per-receiver settings for a channel, where both the id and the application reference are
     * required elements.
     */
    public static class IocReceiverProperties extends AbstractNamedEntry {

        @Element(name = "id", required = true)
        private SingleValue m_id;

        @Element(name = "applicationRef", required = true)
        private SingleValue m_applicationRef;

        public SingleValue getId() {
            if (null == m_id) {
                return new SingleValue(null);
            }
            return m_id;
        }

        public void setId(SingleValue id) {
            m_id = id;
        }

        public SingleValue getApplicationRef() {
            if (null == m_applicationRef) {
                return new SingleValue(null);
            }
            return m_applicationRef;
        }

        public void setApplicationRef(SingleValue applicationRef) {
            m_applicationRef = applicationRef;
        }
    }

    /**
     * Per-sender settings: unlike receivers, the id here is optional, so getId may yield a
     * placeholder for a valid document.
     */
    public static class IocSenderProperties extends AbstractNamedEntry {

        @Element(name = "id", required = false)
        private SingleValue m_id;

        @Element(name = "applicationRef", required = true)
        private SingleValue m_applicationRef;

        /**
         * The returned placeholder is new on each call and not stored in the entry.
         */
        public SingleValue getId() {
            if (null == m_id) {
                return new SingleValue(null);
            }
            return m_id;
        }

        public void setId(SingleValue id) {
            m_id = id;
        }

        public SingleValue getApplicationRef() {
            if (null == m_applicationRef) {
                return new SingleValue(null);
            }
            return m_applicationRef;
        }

        public void setApplicationRef(SingleValue applicationRef) {
            m_applicationRef = applicationRef;
        }
    }

    public static class IocChannelEntry extends AbstractExpressionEntry {

        /**
         * The constant names are the accepted texts for the communicationSemantics element, which
         * is held as a string in a SingleValue.
         */
        public static enum COMMUNICATION_SEMANTICS {
            OsIocQueuedCommunication, OsIocLastIsBestCommunication;
        }

        /**
         * Lists the expected texts for the optional intraCoreLockType element.
         */
        public static enum IntraCoreLockType {
            NO_LOCK, INTERRUPT_LOCK, RESOURCE_LOCK;
        }

        @Element(name = "includeHeaderName", required = true)
        private SingleValue m_includeHeaderName;

        @Element(name = "communicationSemantics", required = true)
        private SingleValue m_communicationSemantics;

        /**
         * The fields from here to useInterCoreLock are optional elements and stay null when
         * absent, while the header name and semantics above must appear.
         */
        @Element(name = "bufferLength", required = false)
        private SingleValue m_bufferLength;

        @Element(name = "initValueSymbol", required = false)
        private SingleValue m_initValueSymbol;

        @Element(name = "senderApiIsTrapping", required = false)
        private SingleValue m_senderApiIsTrapping;

        @Element(name = "intraCoreLockType", required = false)
        private SingleValue m_intraCoreLockType;

        @Element(name = "useInterCoreLock", required = false)
        private SingleValue m_useInterCoreLock;

        /**
         * Required, so a channel without a dataTypes wrapper fails to deserialize; each item
         * inside it is a dataType element.
         */
        @ElementList(name = "dataTypes", required = true, entry = "dataType")
        private Collection<IocDataType> m_dataTypes;

        /**
         * Both the wrapper and each item are named receiverProperties, so the XML nests elements
         * of the same name.
         */
        @ElementList(name = "receiverProperties", required = false, entry = "receiverProperties")
        private Collection<IocReceiverProperties> m_receiverProperties;

        @ElementList(name = "senderProperties", required = false, entry = "senderProperties")
        private Collection<IocSenderProperties> m_senderProperties;

        public SingleValue getIncludeHeaderName() {
            if (null == m_includeHeaderName) {
                return new SingleValue(null);
            }
            return m_includeHeaderName;
        }

        public void setIncludeHeaderName(SingleValue includeHeaderName) {
            m_includeHeaderName = includeHeaderName;
        }

        public SingleValue getCommunicationSemantics() {
            if (null == m_communicationSemantics) {
                return new SingleValue(null);
            }
            return m_communicationSemantics;
        }

        public void setCommunicationSemantics(SingleValue communicationSemantics) {
            m_communicationSemantics = communicationSemantics;
        }

        public SingleValue getBufferLength() {
            if (null == m_bufferLength) {
                return new SingleValue(null);
            }
            return m_bufferLength;
        }

        public void setBufferLength(SingleValue bufferLength) {
            m_bufferLength = bufferLength;
        }

        public SingleValue getInitValueSymbol() {
            if (null == m_initValueSymbol) {
                return new SingleValue(null);
            }
            return m_initValueSymbol;
        }

        public void setInitValueSymbol(SingleValue initValueSymbol) {
            m_initValueSymbol = initValueSymbol;
        }

        /**
         * Same null handling as the if-based getters: a missing value gives a fresh, unstored
         * SingleValue holding null.
         */
        public SingleValue getSenderApiIsTrapping() {
            return (null != m_senderApiIsTrapping) ? m_senderApiIsTrapping : new SingleValue(null);
        }

        public void setSenderApiIsTrapping(SingleValue senderApiIsTrapping) {
            m_senderApiIsTrapping = senderApiIsTrapping;
        }

        public SingleValue getIntraCoreLockType() {
            return (null != m_intraCoreLockType) ? m_intraCoreLockType : new SingleValue(null);
        }

        public void setIntraCoreLockType(SingleValue intraCoreLockType) {
            m_intraCoreLockType = intraCoreLockType;
        }

        public SingleValue getUseInterCoreLock() {
            return (null != m_useInterCoreLock) ? m_useInterCoreLock : new SingleValue(null);
        }

        public void setUseInterCoreLock(SingleValue useInterCoreLock) {
            m_useInterCoreLock = useInterCoreLock;
        }

        /**
         * Stores the empty list it creates, so entries built in code can have data types added
         * through the returned collection.
         */
        public Collection<IocDataType> getDataTypes() {
            if (null == m_dataTypes) {
                m_dataTypes = new ArrayList<IocDataType>();
            }
            return m_dataTypes;
        }

        public void setDataTypes(Collection<IocDataType> dataTypes) {
            m_dataTypes = dataTypes;
        }

        public Collection<IocReceiverProperties> getReceiverProperties() {
            if (null == m_receiverProperties) {
                m_receiverProperties = new ArrayList<IocReceiverProperties>();
            }
            return m_receiverProperties;
        }

        public void setReceiverProperties(Collection<IocReceiverProperties> receiverProperties) {
            m_receiverProperties = receiverProperties;
        }

        public Collection<IocSenderProperties> getSenderProperties() {
            if (null == m_senderProperties) {
                m_senderProperties = new ArrayList<IocSenderProperties>();
            }
            return m_senderProperties;
        }

        public void setSenderProperties(Collection<IocSenderProperties> senderProperties) {
            m_senderProperties = senderProperties;
        }
    }
}
