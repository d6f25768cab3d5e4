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
 * Handling of the <i>ELECT_SCHEDULE_TABLES</i> event. Every Schedule Table defined inside {@code OsScheduleTables} will be
 * handled in order of their appearance.
 */
@Namespace(reference = "http://www.tresos.de/_project/AutoCore/os.scheduleTables_1.xsd", prefix = "os")
@Root(name = "scheduleTables", strict = true)
public class OsScheduleTable {

    /**
     * Enabler for schedule table handling.
     */
    @Element(name = "enable", required = false)
    private SingleValue m_enable;

    /**
     * Contains all schedule table specific information.
     */
    @ElementList(inline = true, required = false, entry = "scheduleTable")
    private Collection<ScheduleTableEntry> m_entries;

    /**
     * Default constructor.
     */
    public OsScheduleTable() {
        // An input without an enable element keeps this default, so schedule table handling is on
        // unless it is switched off. The stored text is "true".
        m_enable = new SingleValue(Boolean.TRUE.toString());
    }

    /**
     * Enabler for schedule table handling.
     * 
     * @return {@code True} if schedule tables are handled, else {@code false}.
     */
    public SingleValue isEnabled() {
        return this.m_enable;
    }

    /**
     * Contains all schedule table specific information.
     * 
     * @param moduleConfigCtxt Context of the module configuration.
     * @return Collection of all schedule tables.
     */
    public Collection<ScheduleTableEntry> getEntries(DCtxt moduleConfigCtxt, APIOperationStatus status) {
        // The preprocessed collection overwrites the parsed one, and every call preprocesses the
        // result of the previous call again. Only this top-level list is handed to preprocess
        // here; the nested expiry points, event settings and task activations are returned as they
        // are stored.
        this.m_entries = AbstractExpressionEntry.preprocess(moduleConfigCtxt, this.m_entries, status);
        return this.m_entries;
    }

    /**
     * Contains all schedule table specific information.
     * 
     * @param entries Collection of all schedule tables.
     */
    public void setEntries(Collection<ScheduleTableEntry> entries) {
        this.m_entries = entries;
    }

    /**
     * From each such object the needed information for the <i>OsScheduleTable_Type</i> container will be taken.
     */
    public static class ScheduleTableEntry extends AbstractExpressionEntry {

        /**
         * This list of names is used to update the <i>filter</i> attribute of ApplicationAccessingObjectRef containers. Either
         * "this" application really needs access to the awn_OS_SCT_TARGET_APP schedule table or not.
         */
        @ElementList(name = "applications", required = false, entry = "name")
        private Collection<SingleValue> m_accessingApplications;

        /**
         * Duration of one cycle of this particular Schedule Table.
         */
        @Element(name = "duration", required = true)
        private SingleValue m_duration;

        /**
         * Schedule Tables can be triggered only once, or repeating periodically.
         */
        @Element(name = "repeating", required = true)
        private SingleValue m_repeating;

        /**
         * Reference to the base counter (OsCounterRef).
         */
        @Element(name = "osCounter", required = true)
        private SingleValue m_osCounter;

        /**
         * This reference is needed for updating the <i>OsScheduleTableUse</i> reference (if atomic clients exist).
         */
        @Element(name = "applicationRef", required = false)
        private SingleValue m_applicationRef;

        /**
         * Each expiry point affects a list of {@code EventSetting} and {@code TaskActivation} elements.
         */
        @ElementList(inline = true, required = false, entry = "expiryPoint")
        private Collection<ExpiryPoint> m_expiryPoints;

        /**
         * Default constructor.
         */
        public ScheduleTableEntry() {
            // The repeating element is mandatory when parsing, so parsed entries always overwrite
            // this default. The "true" default only survives for entries built in code without
            // calling setRepeating.
            m_repeating = new SingleValue(Boolean.TRUE.toString());
        }

        /**
         * This list of names is used to update the <i>filter</i> attribute of ApplicationAccessingObjectRef containers. Either
         * "this" application really needs access to the awn_OS_SCT_TARGET_APP schedule table or not.
         * 
         * @return Collection of {@code SingleValue} objects (SymbolicName).
         */
        public Collection<SingleValue> getAccessingApplications() {
            // The empty list is kept in the field, so applications added through the returned
            // collection persist on this entry.
            if (m_accessingApplications == null) {
                m_accessingApplications = new ArrayList<SingleValue>();
            }
            return m_accessingApplications;
        }

        /**
         * This list of names is used to update the <i>filter</i> attribute of ApplicationAccessingObjectRef containers. Either
         * "this" application really needs access to the awn_OS_SCT_TARGET_APP schedule table or not.
         * 
         * @param accessingApplications Collection of {@code SingleValue} objects (SymbolicName).
         */
        public void setAccessingApplications(Collection<SingleValue> accessingApplications) {
            this.m_accessingApplications = accessingApplications;
        }

        /**
         * Duration of one cycle of this particular Schedule Table.
         * 
         * @return {@code SingleValue} object of the target configuration parameter (Timeout or NULL
         *         representation).
         */
        public SingleValue getDuration() {
            // The duration element is mandatory in parsed input, so the null case only arises for
            // entries built in code or after setDuration(null). The returned null representation
            // is new on each call and is not kept.
            if (m_duration == null) {
                return new SingleValue(null);
            }
            return this.m_duration;
        }

        /**
         * Duration of one cycle of this particular Schedule Table.
         * 
         * @param duration {@code SingleValue} object of the target configuration parameter (Timeout).
         */
        public void setDuration(SingleValue duration) {
            this.m_duration = duration;
        }

        /**
         * Schedule Tables can be triggered only once, or repeating periodically.
         * 
         * @return {@code SingleValue} object of the target configuration parameter (Boolean or NULL representation).
         */
        public SingleValue getRepeating() {
            // This branch is only reachable after setRepeating(null), because the constructor
            // always fills the field.
            if (m_repeating == null) {
                return new SingleValue(null);
            }
            return this.m_repeating;
        }

        /**
         * Schedule Tables can be triggered only once, or repeating periodically.
         * 
         * @param repeating {@code SingleValue} object of the target configuration parameter (Boolean).
         */
        public void setRepeating(SingleValue repeating) {
            this.m_repeating = repeating;
        }

        /**
         * Reference to the base counter (OsCounterRef).
         * 
         * @return {@code SingleValue} object of the target configuration parameter (Reference or NULL
         *         representation).
         */
        public SingleValue getOsCounter() {
            // The returned object is a fresh null representation, never null. Modifying it does
            // not set a counter on this entry.
            if (m_osCounter == null) {
                return new SingleValue(null);
            }
            return this.m_osCounter;
        }

        /**
         * Reference to the base counter (OsCounterRef).
         * 
         * @param osCounter {@code SingleValue} object of the target configuration parameter (Reference).
         */
        public void setOsCounter(SingleValue osCounter) {
            this.m_osCounter = osCounter;
        }

        /**
         * This reference is needed for updating the <i>OsScheduleTableUse</i> reference (if atomic clients exist).
         * 
         * @return {@code SingleValue} object of the target configuration parameter (Reference or NULL
         *         representation).
         */
        public SingleValue getApplicationRef() {
            // applicationRef is optional in the input, so this branch is the normal case when no
            // application reference is given.
            if (m_applicationRef == null) {
                return new SingleValue(null);
            }
            return this.m_applicationRef;
        }

        /**
         * This reference is needed for updating the <i>OsScheduleTableUse</i> reference (if atomic clients exist).
         * 
         * @param applicationRef {@code SingleValue} object of the target configuration parameter (Reference).
         */
        public void setApplicationRef(SingleValue applicationRef) {
            this.m_applicationRef = applicationRef;
        }

        /**
         * Each expiry point affects a list of {@code EventSetting} and {@code TaskActivation} elements.
         * 
         * @return Collection of {@code ExpiryPoint} objects.
         */
        public Collection<ExpiryPoint> getExpiryPoints() {
            // The list is created and stored on first access. A schedule table without expiryPoint
            // elements yields an empty list, not null.
            if (m_expiryPoints == null) {
                m_expiryPoints = new ArrayList<ExpiryPoint>();
            }
            return m_expiryPoints;
        }

        /**
         * Each expiry point affects a list of {@code EventSetting} and {@code TaskActivation} elements.
         * 
         * @param expiryPoints Collection of {@code ExpiryPoint} objects.
         */
        public void setExpiryPoints(Collection<ExpiryPoint> expiryPoints) {
            // Passing null here is allowed; the next getExpiryPoints call replaces it with a new
            // empty list.
            this.m_expiryPoints = expiryPoints;
        }
    }

    /**
     * From each such object the needed information for the <i>OsScheduleTableExpiryPoint_Type</i> container will be taken.
     */
    public static class ExpiryPoint extends AbstractNamedEntry {

        /**
         * Offset (tick duration of the base counter) inside one cycle of the Schedule Table.
         */
        @Element(name = "offset", required = true)
        private SingleValue m_offset;

        /**
         * The optional maximum number of ticks this expiry point can advance before this expiry point will be called. This
         * allows for the modeling of a shift of one EP (system.receiver) to another EP (system.sender) and this is of course
         * only useful for the same task.
         * 
         * <br> This results in the set in within the expiry point of system.sender EP: <br> {@code OsScheduleTableMaxAdvance = 50 (ticks)}
         * <br> and of course in system.receiver: <br> {@code OsScheduleTableMaxRetard = 50 (ticks)}.<br> And in both EPs -> normal offsets set.
         * <br> This simulates that there could be an Activate/SetEvent call in system.sender and another one in system.receiver.
         */
        @Element(name = "maxAdvance", required = false)
        private SingleValue m_maxAdvance;

        /**
         * The optional maximum number of ticks this expiry point can retard before this expiry point will be called. This
         * allows for the modeling of a shift of one EP (system.sender) from another EP (system.receiver) and this is of
         * course only useful for the same task.
         */
        @Element(name = "maxRetard", required = false)
        private SingleValue m_maxRetard;

        /**
         * Event settings for target task.
         */
        @ElementList(inline = true, required = false, entry = "eventSetting")
        private Collection<EventSetting> m_eventSettings;

        /**
         * Task activations.
         */
        @ElementList(inline = true, required = false, entry = "taskActivation")
        private Collection<TaskActivation> m_taskActivations;

        /**
         * Offset (tick duration of the base counter) inside one cycle of the Schedule Table.
         * 
         * @return {@code SingleValue} object of the target configuration parameter (Literal or NULL representation).
         */
        public SingleValue getOffset() {
            // The offset element is mandatory in parsed input, so the null representation only
            // appears for expiry points built in code.
            if (m_offset == null) {
                return new SingleValue(null);
            }
            return this.m_offset;
        }

        /**
         * Offset (tick duration of the base counter) inside one cycle of the Schedule Table.
         * 
         * @param offset {@code SingleValue} object of the target configuration parameter (Literal).
         */
        public void setOffset(SingleValue offset) {
            this.m_offset = offset;
        }

        /**
         * The optional maximum number of ticks this expiry point can advance before this expiry point will be called. This
         * allows for the modeling of a shift of one EP (system.receiver) to another EP (system.sender) and this is of course
         * only useful for the same task.
         * 
         * <br> This results in the set in within the expiry point of system.sender EP: <br> {@code OsScheduleTableMaxAdvance = 50 (ticks)}
         * <br> and of course in system.receiver: <br> {@code OsScheduleTableMaxRetard = 50 (ticks)}.<br> And in both EPs -> normal offsets set.
         * <br> This simulates that there could be an Activate/SetEvent call in system.sender and another one in system.receiver.
         * 
         * @return {@code SingleValue} object of the target configuration parameter (Literal or NULL representation).
         */
        public SingleValue getMaxAdvance() {
            // maxAdvance is optional; when it is absent, callers get a new null representation on
            // each call rather than a stored value.
            if (m_maxAdvance == null) {
                return new SingleValue(null);
            }
            return this.m_maxAdvance;
        }

        /**
         * The optional maximum number of ticks this expiry point can advance before this expiry point will be called. This
         * allows for the modeling of a shift of one EP (system.receiver) to another EP (system.sender) and this is of course
         * only useful for the same task.
         * 
         * <br> This results in the set in within the expiry point of system.sender EP: <br> {@code OsScheduleTableMaxAdvance = 50 (ticks)}
         * <br> and of course in system.receiver: <br> {@code OsScheduleTableMaxRetard = 50 (ticks)}.<br> And in both EPs -> normal offsets set.
         * <br> This simulates that there could be an Activate/SetEvent call in system.sender and another one in system.receiver.
         * 
         * @param maxAdvance {@code SingleValue} object of the target configuration parameter (Literal).
         */
        public void setMaxAdvance(SingleValue maxAdvance) {
            this.m_maxAdvance = maxAdvance;
        }

        /**
         * The optional maximum number of ticks this expiry point can retard before this expiry point will be called. This
         * allows for the modeling of a shift of one EP (system.sender) from another EP (system.receiver) and this is of
         * course only useful for the same task.
         * 
         * @return {@code SingleValue} object of the target configuration parameter (Literal or NULL representation).
         */
        public SingleValue getMaxRetard() {
            // maxRetard is optional, like maxAdvance, and is handled the same way when missing.
            if (m_maxRetard == null) {
                return new SingleValue(null);
            }
            return this.m_maxRetard;
        }

        /**
         * The optional maximum number of ticks this expiry point can retard before this expiry point will be called. This
         * allows for the modeling of a shift of one EP (system.sender) from another EP (system.receiver) and this is of
         * course only useful for the same task.
         * 
         * @param maxRetard {@code SingleValue} object of the target configuration parameter (Literal).
         */
        public void setMaxRetard(SingleValue maxRetard) {
            this.m_maxRetard = maxRetard;
        }

        /**
         * Event settings for target task.
         * 
         * @return Collection of {@code EventSetting} objects.
         */
        public Collection<EventSetting> getEventSettings() {
            // The list is created lazily and stored, so event settings added through the returned
            // collection stay attached to this expiry point.
            if (m_eventSettings == null) {
                m_eventSettings = new ArrayList<EventSetting>();
            }
            return m_eventSettings;
        }

        /**
         * Event settings for target task.
         * 
         * @param eventSettings {@code EventSetting} objects.
         */
        public void setEventSettings(Collection<EventSetting> eventSettings) {
            this.m_eventSettings = eventSettings;
        }

        /**
         * Task activations.
         * 
         * @return Collection of {@code TaskActivation} objects.
         */
        public Collection<TaskActivation> getTaskActivations() {
            // The list is created lazily and stored, the same as the event settings, so an expiry
            // point without taskActivation elements yields an empty list.
            if (m_taskActivations == null) {
                m_taskActivations = new ArrayList<TaskActivation>();
            }
            return m_taskActivations;
        }

        /**
         * Task activations.
         * 
         * @param taskActivations {@code TaskActivation} objects.
         */
        public void setTaskActivations(Collection<TaskActivation> taskActivations) {
            this.m_taskActivations = taskActivations;
        }
    }

    /**
     * One event setting of an expiry point, taken from an eventSetting element. Both the event and
     * the target task are mandatory in parsed input.
     */
    public static class EventSetting extends AbstractNamedEntry {

        /**
         * Reference to the event.
         */
        @Element(name = "event", required = true)
        private SingleValue m_event;

        /**
         * Reference to the target task.
         */
        @Element(name = "task", required = true)
        private SingleValue m_task;

        /**
         * Reference to the event.
         * 
         * @return {@code SingleValue} object of the target configuration parameter (Reference or NULL representation).
         */
        public SingleValue getEvent() {
            // Reached only for settings built in code or after setEvent(null). The null
            // representation is not stored.
            if (m_event == null) {
                return new SingleValue(null);
            }
            return this.m_event;
        }

        /**
         * Reference to the event.
         * 
         * @param event {@code SingleValue} object of the target configuration parameter (Reference).
         */
        public void setEvent(SingleValue event) {
            this.m_event = event;
        }

        /**
         * Reference to the target task.
         * 
         * @return {@code SingleValue} object of the target configuration parameter (Reference or NULL representation).
         */
        public SingleValue getTask() {
            // As with the event, a missing task yields a fresh null representation instead of
            // null.
            if (m_task == null) {
                return new SingleValue(null);
            }
            return this.m_task;
        }

        /**
         * Reference to the target task.
         * 
         * @param task {@code SingleValue} object of the target configuration parameter (Reference).
         */
        public void setTask(SingleValue task) {
            this.m_task = task;
        }
    }

    /**
     * One task activation of an expiry point, taken from a taskActivation element. Its only field,
     * the target task, is mandatory in parsed input.
     */
    public static class TaskActivation extends AbstractNamedEntry {

        /**
         * Reference to the target task.
         */
        @Element(name = "task", required = true)
        private SingleValue m_task;

        /**
         * Reference to the target task.
         * 
         * @return {@code SingleValue} object of the target configuration parameter (Reference or NULL representation).
         */
        public SingleValue getTask() {
            // Reached only for activations built in code or after setTask(null).
            if (m_task == null) {
                return new SingleValue(null);
            }
            return this.m_task;
        }

        /**
         * Reference to the target task.
         * 
         * @param task {@code SingleValue} object of the target configuration parameter (Reference).
         */
        public void setTask(SingleValue task) {
            this.m_task = task;
        }
    }

}
