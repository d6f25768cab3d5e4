/*
 * Maps the "signalGroups" XML document of the com namespace onto Java objects with Simple XML
 * annotations, in two nested levels. ComSignalGroup holds an enable flag and an inline list of
 * SignalGroupEntry records, and each group holds its own inline list of ComGroupSignalEntry
 * records. Group settings cover notifications, the invalid-data action and timeouts, while member
 * settings cover init and invalid values and filtering. Both lists are read through getters that
 * run AbstractExpressionEntry.preprocess and store its result back, so callers walk the groups
 * first and then call getComGroupSignals with a context for each group.
 */
package eb.tresos.com.svcneeds;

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
 * strict = true makes Simple XML fail on any element that no field maps, so new group or member
 * elements need annotated fields first.
 */
@Root(name = "signalGroups", strict = true)
@Namespace(reference = "http://www.tresos.de/_project/AutoCore/com.signalGroups_1.xsd", prefix = "com")
public class ComSignalGroup {
    
    /**
     * Defaults to the string form of true when the enable element is absent, because
     * deserialization only overwrites fields whose elements appear.
     */
    @Element(required = false, name = "enable")
    private SingleValue m_enable = new SingleValue(Boolean.TRUE.toString());
    
    /**
     * Inline "signalGroup" elements sit directly under the root; with none present the field stays
     * null until setEntries or getEntries assigns it.
     */
    @ElementList(inline = true, required = false, entry = "signalGroup")
    private Collection<SignalGroupEntry> m_entries;
    
    
    public SingleValue isEnabled() {
        return m_enable;
    }
    
    
    /**
     * Stores the preprocessed collection over m_entries, so the parsed list is replaced after the
     * first call, and repeated calls preprocess earlier output again.
     */
    public Collection<SignalGroupEntry> getEntries(DCtxt moduleConfigCtxt, APIOperationStatus status) {
        m_entries = AbstractExpressionEntry.preprocess(moduleConfigCtxt, m_entries, status);
        return m_entries;
    }
    
    
    /**
     * Swaps in a whole new group list, which the next getEntries call preprocesses.
     */
    public void setEntries(Collection<SignalGroupEntry> entries) {
        this.m_entries = entries;
    }
    
    
    /**
     * Represents one "signalGroup" element, holding group-wide settings plus the nested member
     * list; extending AbstractExpressionEntry lets preprocess handle it at the outer level.
     */
    public static class SignalGroupEntry extends AbstractExpressionEntry {
        
        /**
         * Member signals appear inline as "comGroupSignal" children with no wrapper, and they stay
         * unpreprocessed until getComGroupSignals runs.
         */
        @ElementList(inline = true, required = false, entry = "comGroupSignal")
        private Collection<ComGroupSignalEntry> comGroupSignals;
        
        
        /**
         * Takes its own context and status because preprocess is applied per group. Like
         * getEntries, it overwrites the field, so a second call feeds the first result back
         * through preprocess.
         */
        public Collection<ComGroupSignalEntry> getComGroupSignals(DCtxt ctxt, APIOperationStatus status) {
            this.comGroupSignals = AbstractExpressionEntry.preprocess(ctxt, comGroupSignals, status);
            return comGroupSignals;
        }
        
        
        public void setComGroupSignals(Collection<ComGroupSignalEntry> comGroupSignals) {
            this.comGroupSignals = comGroupSignals;
        }
        

        /**
         * These hold the same constants as ComSignal.SignalEntry but form a separate type, so a
         * value of one enum cannot be assigned to the other.
         */
        public enum DATA_INVALID_ACTION {
            NOTIFY,
            REPLACE,
        }
        
        public enum RX_DATA_TIMEOUT_ACTION {
            NONE,
            REPLACE
        }
        
        /**
         * An absent notification element leaves the field null, and the getter hides that null
         * behind a placeholder.
         */
        @Element(required = false, name = "notification")
        private SingleValue m_notification;
        
        @Element(required = false, name = "invalidNotification")
        private SingleValue m_invalidNotification;
        
        @Element(required = false, name = "timeoutNotification")
        private SingleValue m_timeoutNotification;
        
        @Element(required = false, name = "errorNotification")
        private SingleValue m_errorNotification;
        
        /**
         * A group has no init, invalid-value or filter elements; those settings live on each
         * ComGroupSignalEntry.
         */
        @Element(required = false, name = "dataInvalidAction")
        private SingleValue m_dataInvalidAction;

        @Element(required = false, name = "timeout")
        private SingleValue m_timeout;

        @Element(required = false, name = "rxDataTimeoutAction")
        private SingleValue rxDataTimeoutAction;

        
        /**
         * When no notification was parsed, each call returns a new SingleValue from a null string,
         * so edits to that object are dropped; store a value through setNotification instead.
         */
        public SingleValue getNotification() {
            if (m_notification == null) { 
                return new SingleValue((String) null);
            } else {
                return m_notification;
            }
        }

        public void setNotification(SingleValue notification) {
            m_notification = notification;
        }

        public SingleValue getInvalidNotification() {
            if (m_invalidNotification == null) {
                return new SingleValue((String) null);
            } else {
                return m_invalidNotification;
            }
        }

        public void setInvalidNotification(SingleValue invalidNotification) {
            m_invalidNotification = invalidNotification;
        }

        public SingleValue getTimeoutNotification() {
            if (m_timeoutNotification == null) {
                return new SingleValue((String) null);
            } else {
                return m_timeoutNotification;
            }
        }

        public void setTimeoutNotification(SingleValue timeoutNotification) {
            m_timeoutNotification = timeoutNotification;
        }

        public SingleValue getErrorNotification() {
            if (m_errorNotification == null) {
                return new SingleValue((String) null);
            } else {
                return m_errorNotification;
            }
        }

        public void setErrorNotification(SingleValue errorNotification) {
            m_errorNotification = errorNotification;
        }

        public SingleValue getDataInvalidAction() {
            if (m_dataInvalidAction == null) {
                return new SingleValue((String) null);
            } else {
                return m_dataInvalidAction;
            }
        }

        public void setDataInvalidAction(SingleValue dataInvalidAction) {
            m_dataInvalidAction = dataInvalidAction;
        }

        public SingleValue getTimeout() {
            if (m_timeout == null) {
                return new SingleValue((String) null);
            } else {
                return m_timeout;
            }
        }

        public void setTimeout(SingleValue timeout) {
            m_timeout = timeout;
        }

        /**
         * Setting null brings back the placeholder behaviour of the getter below.
         */
        public void setRxDataTimeoutAction(SingleValue dataTimeoutAction) {
            rxDataTimeoutAction = dataTimeoutAction;
        }

        /**
         * A missing element and an explicit null setter call both yield the same kind of fresh
         * placeholder.
         */
        public SingleValue getRxDataTimeoutAction() {
            if (rxDataTimeoutAction == null) {
                return new SingleValue((String)null);
            } else {
                return rxDataTimeoutAction;
            }
        }
        
    }
    
    /**
     * Represents one "comGroupSignal" member of a group; SignalGroupEntry.getComGroupSignals runs
     * preprocess over these members one group at a time.
     */
    public static class ComGroupSignalEntry extends AbstractExpressionEntry {

        /**
         * Duplicates ComSignal.SignalEntry.COM_FILTER_ALGORITHM, so adding an algorithm to one
         * leaves the other unchanged.
         */
        public enum COM_FILTER_ALGORITHM {
            ALWAYS,
            MASKED_NEW_DIFFERS_MASKED_OLD,
            MASKED_NEW_DIFFERS_X,
            MASKED_NEW_EQUALS_X,
            NEVER,
            NEW_IS_OUTSIDE,
            NEW_IS_WITHIN,
            ONE_EVERY_N
        }

        /**
         * The element names carry a comSignal prefix here, so a member written with plain
         * initValue would not map to this field.
         */
        @Element(required = false, name = "comSignalInitValue")
        private SingleValue m_initValue;
        
        @Element(required = false, name = "comSignalDataInvalidValue")
        private SingleValue m_dataInvalidValue;
        
        /**
         * These filter elements use the same names as those on ComSignal.SignalEntry.
         */
        @Element(required = false, name = "filterAlgorithm")
        private SingleValue filterAlgorithm;

        @Element(required = false, name = "filterMask")
        private SingleValue filterMask;

        @Element(required = false, name = "filterMax")
        private SingleValue filterMax;

        @Element(required = false, name = "filterMin")
        private SingleValue filterMin;

        @Element(required = false, name = "filterOffset")
        private SingleValue filterOffset;

        @Element(required = false, name = "filterPeriod")
        private SingleValue filterPeriod;

        @Element(required = false, name = "filterX")
        private SingleValue filterX;
        
        /**
         * With no filterAlgorithm element, two calls never return the same object, and changes to
         * either object are not retained.
         */
        public SingleValue getFilterAlgorithm() {
            if (filterAlgorithm == null) {
                return new SingleValue((String) null);
            } else {
                return filterAlgorithm;
            }
        }

        public void setFilterAlgorithm(SingleValue filterAlgorithm) {
            this.filterAlgorithm = filterAlgorithm;
        }

        public SingleValue getFilterMask() {
            if (filterMask == null) {
                return new SingleValue((String) null);
            } else {
                return filterMask;
            }
        }

        public void setFilterMask(SingleValue filterMask) {
            this.filterMask = filterMask;
        }

        public SingleValue getFilterMax() {
            if (filterMax == null) {
                return new SingleValue((String) null);
            } else {
                return filterMax;
            }
        }

        public void setFilterMax(SingleValue filterMax) {
            this.filterMax = filterMax;
        }

        public SingleValue getFilterMin() {
            if (filterMin == null) {
                return new SingleValue((String) null);
            } else {
                return filterMin;
            }
        }

        public void setFilterMin(SingleValue filterMin) {
            this.filterMin = filterMin;
        }

        public SingleValue getFilterOffset() {
            if (filterOffset == null) {
                return new SingleValue((String) null);
            } else {
                return filterOffset;
            }
        }

        public void setFilterOffset(SingleValue filterOffset) {
            this.filterOffset = filterOffset;
        }

        public SingleValue getFilterPeriod() {
            if (filterPeriod == null) {
                return new SingleValue((String) null);
            } else {
                return filterPeriod;
            }
        }

        public void setFilterPeriod(SingleValue filterPeriod) {
            this.filterPeriod = filterPeriod;
        }

        public SingleValue getFilterX() {
            if (filterX == null) {
                return new SingleValue((String) null);
            } else {
                return filterX;
            }
        }

        public void setFilterX(SingleValue filterX) {
            this.filterX = filterX;
        }
        
        
        /**
         * The method name differs from the comSignalInitValue element it reads; renaming the field
         * or method leaves the XML mapping intact as long as the annotation stays.
         */
        public SingleValue getInitValue() {
            if (m_initValue == null) {
                return new SingleValue((String) null);
            } else {
                return m_initValue;
            }
        }

        public void setInitValue(SingleValue initValue) {
            m_initValue = initValue;
        }

        /**
         * Follows the same placeholder rule when the comSignalDataInvalidValue element is missing.
         */
        public SingleValue getDataInvalidValue() {
            if (m_dataInvalidValue == null) {
                return new SingleValue((String) null);
            } else {
                return m_dataInvalidValue;
            }
        }

        /**
         * Passing null returns the entry to the state of an absent element.
         */
        public void setDataInvalidValue(SingleValue dataInvalidValue) {
            m_dataInvalidValue = dataInvalidValue;
        }
    }

} // ~ class ComSignalGroup
