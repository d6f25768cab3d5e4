/*
 * Maps an XML events document, through the Simple XML framework, onto an enable value and a list
 * of event entries, each carrying debounce settings as SingleValue fields. After parsing, callers
 * read the entries through getEntries, which runs the shared AbstractExpressionEntry preprocessing
 * against a model context and passes a status object along. Each setting getter of an entry
 * returns a placeholder SingleValue instead of null, so callers can read any setting without null
 * checks.
 */
package eb.tresos.dem.svcneeds;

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
 * Because strict is set, the parser rejects elements in the document that no field maps.
 */
@Namespace(reference = "http://www.tresos.de/_project/AutoCore/dem.events_1.xsd", prefix = "dem")
@Root(name = "events", strict = true)
public class DemEvent {

    /* === fields === */

    @Element(name = "enable", required = false)
    private SingleValue m_enable = new SingleValue(Boolean.TRUE.toString());

    /**
     * This is an inline list, so each event element sits directly under the root with no wrapper.
     * It stays null when the document has no event element, because the list is optional.
     */
    @ElementList(inline = true, required = false, entry = "event")
    private Collection<EventEntry> m_entries;

    /* === methods === */

    public SingleValue isEnabled() {
        // Returns the parsed value, or the initial "true" value when the element was absent,
        // because Simple keeps a field's initial value for a missing optional element.
        return m_enable;
    }

    /**
     * Preprocesses the event entries in the given context and returns them.
     */
    public Collection<EventEntry> getEntries(DCtxt normModel,
            APIOperationStatus status) {
        // Overwrites the stored list with the preprocessed result, so a second call preprocesses
        // the already processed list again.
        m_entries = AbstractExpressionEntry.preprocess(normModel, m_entries, status);

        return m_entries;
    }

    public void setEntries(Collection<EventEntry> entries) {
        // Stores the collection as given. It is preprocessed only when getEntries is next called.
        m_entries = entries;
    }

    /* === classes === */

    public static class EventEntry extends AbstractExpressionEntry {

        /**
         * This is the only required element, so parsing an event without it fails.
         */
        @Element(name = "diagEventDebounceAlgorithm", required = true)
        private SingleValue m_diagEventDebounceAlgorithm;

        /**
         * The optional settings from here on stay null when absent, and their getters hide that
         * null.
         */
        @Element(name = "counterDecrementStepSize", required = false)
        private SingleValue m_counterDecrementStepSize;

        @Element(name = "counterFailedThreshold", required = false)
        private SingleValue m_counterFailedThreshold;

        @Element(name = "counterIncrementStepSize", required = false)
        private SingleValue m_counterIncrementStepSize;

        @Element(name = "counterJumpDown", required = false)
        private SingleValue m_counterJumpDown;

        @Element(name = "counterJumpDownValue", required = false)
        private SingleValue m_counterJumpDownValue;

        @Element(name = "counterJumpUp", required = false)
        private SingleValue m_counterJumpUp;

        @Element(name = "counterJumpUpValue", required = false)
        private SingleValue m_counterJumpUpValue;

        @Element(name = "counterPassedThreshold", required = false)
        private SingleValue m_counterPassedThreshold;

        @Element(name = "timeFailedThreshold", required = false)
        private SingleValue m_timeFailedThreshold;

        @Element(name = "timePassedThreshold", required = false)
        private SingleValue m_timePassedThreshold;

        /*
         * === methods ===
         */

        public SingleValue getDiagEventDebounceAlgorithm() {
            // Hands out a fresh SingleValue wrapping null when the element was absent, so callers
            // never see null. Changes made to that placeholder are not kept in the entry.
            if (m_diagEventDebounceAlgorithm == null) {
                return new SingleValue(null);
            } else {
                return m_diagEventDebounceAlgorithm;
            }
        }

        public void setDiagEventDebounceAlgorithm(
                SingleValue diagEventDebounceAlgorithm) {
            // Accepts null, which makes the getter return a placeholder again.
            this.m_diagEventDebounceAlgorithm = diagEventDebounceAlgorithm;
        }

        public SingleValue getCounterDecrementStepSize() {
            // Follows the same pattern as every getter here. For example, an entry with no
            // counterDecrementStepSize element gets a new SingleValue(null) on each call, so two
            // calls give two distinct objects.
            if (m_counterDecrementStepSize == null) {
                return new SingleValue(null);
            } else {
                return m_counterDecrementStepSize;
            }
        }

        public void setCounterDecrementStepSize(
                SingleValue counterDecrementStepSize) {
            this.m_counterDecrementStepSize = counterDecrementStepSize;
        }

        public SingleValue getCounterFailedThreshold() {
            if (m_counterFailedThreshold == null) {
                return new SingleValue(null);
            } else {
                return m_counterFailedThreshold;
            }
        }

        public void setCounterFailedThreshold(
                SingleValue counterFailedThreshold) {
            this.m_counterFailedThreshold = counterFailedThreshold;
        }

        public SingleValue getCounterIncrementStepSize() {
            if (m_counterIncrementStepSize == null) {
                return new SingleValue(null);
            } else {
                return m_counterIncrementStepSize;
            }
        }

        public void setCounterIncrementStepSize(
                SingleValue counterIncrementStepSize) {
            this.m_counterIncrementStepSize = counterIncrementStepSize;
        }

        public SingleValue getCounterJumpDown() {
            if (m_counterJumpDown == null) {
                return new SingleValue(null);
            } else {
                return m_counterJumpDown;
            }
        }

        public void setCounterJumpDown(SingleValue counterJumpDown) {
            this.m_counterJumpDown = counterJumpDown;
        }

        public SingleValue getCounterJumpDownValue() {
            // A jump-down value without a counterJumpDown element, or the reverse, is read
            // independently. Each getter checks only its own field.
            if (m_counterJumpDownValue == null) {
                return new SingleValue(null);
            } else {
                return m_counterJumpDownValue;
            }
        }

        public void setCounterJumpDownValue(SingleValue counterJumpDownValue) {
            this.m_counterJumpDownValue = counterJumpDownValue;
        }

        public SingleValue getCounterJumpUp() {
            if (m_counterJumpUp == null) {
                return new SingleValue(null);
            } else {
                return m_counterJumpUp;
            }
        }

        public void setCounterJumpUp(SingleValue counterJumpUp) {
            this.m_counterJumpUp = counterJumpUp;
        }

        public SingleValue getCounterJumpUpValue() {
            // Has the same null handling as the jump-down value getter.
            if (m_counterJumpUpValue == null) {
                return new SingleValue(null);
            } else {
                return m_counterJumpUpValue;
            }
        }

        public void setCounterJumpUpValue(SingleValue counterJumpUpValue) {
            this.m_counterJumpUpValue = counterJumpUpValue;
        }

        public SingleValue getCounterPassedThreshold() {
            if (m_counterPassedThreshold == null) {
                return new SingleValue(null);
            } else {
                return m_counterPassedThreshold;
            }
        }

        public void setCounterPassedThreshold(
                SingleValue counterPassedThreshold) {
            this.m_counterPassedThreshold = counterPassedThreshold;
        }

        public SingleValue getTimeFailedThreshold() {
            if (m_timeFailedThreshold == null) {
                return new SingleValue(null);
            } else {
                return m_timeFailedThreshold;
            }
        }

        public void setTimeFailedThreshold(SingleValue timeFailedThreshold) {
            this.m_timeFailedThreshold = timeFailedThreshold;
        }

        public SingleValue getTimePassedThreshold() {
            // This is the last optional setting, and an absent value yields a fresh placeholder
            // like the others.
            if (m_timePassedThreshold == null) {
                return new SingleValue(null);
            } else {
                return m_timePassedThreshold;
            }
        }

        public void setTimePassedThreshold(SingleValue timePassedThreshold) {
            // Setting null makes getTimePassedThreshold return a placeholder again.
            this.m_timePassedThreshold = timePassedThreshold;
        }

    }
}
