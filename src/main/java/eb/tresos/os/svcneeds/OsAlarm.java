/*
 * Holds the alarm section of an XML service-needs description, bound to Java objects through
 * Simple XML annotations. The root carries an optional enable flag and any number of alarm
 * entries. Each entry stores its counter, action, task, event, application reference and accessing
 * applications as SingleValue objects. Entries are read through getEntries, which passes the
 * stored list through AbstractExpressionEntry.preprocess and keeps the result. Scalar getters
 * never return null, and the applications list is created on first access.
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

/**
 * With strict set, deserialization rejects any child element that has no mapped field, so a new
 * XML element needs a matching annotated field here first.
 */
@Namespace(reference = "http://www.tresos.de/_project/AutoCore/os.alarms_1.xsd", prefix = "os")
@Root(name = "alarms", strict = true)
public class OsAlarm {

    /**
     * Defaults to the text "true". Because the element is optional, a document without it keeps
     * this default rather than leaving the field null.
     */
    @Element(name = "enable", required = false)
    private SingleValue                   m_enable = new SingleValue(Boolean.TRUE.toString());

    /**
     * Inline means each alarm element sits directly under the root with no wrapper element. The
     * field stays null when the document has no alarm entries.
     */
    @ElementList(inline = true, required = false, entry = "alarm")
    private Collection<AlarmEntry>        m_entries;

    public SingleValue isEnabled() {
        return m_enable;
    }

    /**
     * The preprocessed collection replaces the stored one, so a second call passes the output of
     * the first call back into preprocess, not the raw deserialized list.
     */
    public Collection<AlarmEntry> getEntries(DCtxt moduleConfigCtxt, APIOperationStatus status) {
        m_entries = AbstractExpressionEntry.preprocess(moduleConfigCtxt, m_entries, status);
        return m_entries;
    }

    public void setEntries(Collection<AlarmEntry> entries) {
        this.m_entries = entries;
    }

    public static class AlarmEntry extends AbstractExpressionEntry {

        /**
         * The constant names are the accepted action texts; the action field stores one of them as
         * a string, not as this enum.
         */
        public static enum OsAlarmAction {
            OsAlarmActivateTask, OsAlarmSetEvent;
        }

        @Element(name = "osCounter", required = true)
        private SingleValue        m_osCounter;

        /**
         * The field starts as the name of the first constant. Since the element is required, a
         * document without it fails to deserialize, so this default only matters for entries built
         * in code.
         */
        @Element(name = "action", required = true)
        private SingleValue        m_action = new SingleValue(OsAlarmAction.OsAlarmActivateTask.toString());

        @Element(name = "actionTask", required = false)
        private SingleValue        m_actionTask;

        @Element(name = "actionEvent", required = false)
        private SingleValue        m_actionEvent;

        @Element(name = "applicationRef", required = false)
        private SingleValue        m_applicationRef;

        @ElementList(name = "applications", required = false, entry = "name")
        private Collection<SingleValue> m_accessingApplications;

        /**
         * A missing counter yields a fresh SingleValue holding null, created anew on every call
         * and not stored. Setting a value on it does not change the entry; use setOsCounter for
         * that.
         */
        public SingleValue getOsCounter() {
            if (null == m_osCounter) {
                return new SingleValue(null);
            }
            return m_osCounter;
        }

        public void setOsCounter(SingleValue osCounter) {
            m_osCounter = osCounter;
        }

        public SingleValue getAction() {
            if (null == m_action) {
                return new SingleValue(null);
            }
            return m_action;
        }

        public void setAction(SingleValue action) {
            m_action = action;
        }

        public SingleValue getActionTask() {
            if (null == m_actionTask) {
                return new SingleValue(null);
            }
            return m_actionTask;
        }

        public void setActionTask(SingleValue actionTask) {
            m_actionTask = actionTask;
        }

        public SingleValue getActionEvent() {
            if (null == m_actionEvent) {
                return new SingleValue(null);
            }
            return m_actionEvent;
        }

        public void setActionEvent(SingleValue actionEvent) {
            m_actionEvent = actionEvent;
        }

        /**
         * Unlike the scalar getters, this one stores the empty list it creates, so elements added
         * to the returned collection become part of the entry.
         */
        public Collection<SingleValue> getAccessingApplications() {
            if (null == m_accessingApplications) {
                m_accessingApplications = new ArrayList<SingleValue>();
            }
            return m_accessingApplications;
        }

        public void setAccessingApplications(Collection<SingleValue> accessingApplications) {
            m_accessingApplications = accessingApplications;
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

}
