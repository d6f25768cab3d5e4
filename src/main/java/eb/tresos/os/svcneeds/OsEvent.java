/*
 * Maps the XML events section onto Java objects with Simple XML annotations: an optional enable
 * flag defaulting to "true" and an inline list of event entries. Each entry holds only the names
 * of tasks under a tasks wrapper element. getEntries stores and returns the result of
 * AbstractExpressionEntry.preprocess.
 */
package eb.tresos.os.svcneeds;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.lib2.api.log.APIOperationStatus;

import eb.tresos.svclib.api.event.AbstractExpressionEntry;
import eb.tresos.svclib.api.event.SingleValue;

import java.util.ArrayList;
import java.util.Collection;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Namespace(reference = "http://www.tresos.de/_project/AutoCore/os.events_1.xsd", prefix = "os")
@Root(name = "events", strict = true)
public class OsEvent {

    @Element(name = "enable", required = false)
    private SingleValue m_enable = new SingleValue(Boolean.TRUE.toString());

    /**
     * Each event element appears directly under the root; the field is null when no events are
     * present.
     */
    @ElementList(inline = true, required = false, entry = "event")
    private Collection<EventEntry> m_entries;

    public SingleValue isEnabled() {
        return m_enable;
    }

    public Collection<EventEntry> getEntries(DCtxt moduleConfigCtxt, APIOperationStatus status) {
        m_entries = AbstractExpressionEntry.preprocess(moduleConfigCtxt, m_entries, status);
        return m_entries;
    }

    public void setEntries(Collection<EventEntry> entries) {
        this.m_entries = entries;
    }

    public static class EventEntry extends AbstractExpressionEntry {

        @ElementList(name = "tasks", required = false, entry = "name")
        private Collection<SingleValue> m_taskNames;

        /**
         * The empty list is created once and kept, so callers can add task names to the returned
         * collection and have them held by the entry.
         */
        public Collection<SingleValue> getTaskNames() {
            if (null == m_taskNames) {
                m_taskNames = new ArrayList<SingleValue>();
            }
            return m_taskNames;
        }

        public void setTaskNames(Collection<SingleValue> taskNames) {
            m_taskNames = taskNames;
        }
    }

}
