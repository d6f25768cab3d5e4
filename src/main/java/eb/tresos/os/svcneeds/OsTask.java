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
 * Handling of the <i>ELECT_TASKS</i> event. Every task defined inside {@code OsTasks} will be handled in order of their
 * appearance.
 */
@Namespace(reference = "http://www.tresos.de/_project/AutoCore/os.tasks_1.xsd", prefix = "os")
@Root(name = "tasks", strict = true)
public class OsTask {

    /**
     * Enabler for task handling.
     */
    @Element(name = "enable", required = false)
    private SingleValue m_enable;

    /**
     * Contains all task specific information.
     */
    @ElementList(inline = true, required = false, entry = "task")
    private Collection<TaskEntry> m_entries;

    /**
     * Default constructor.
     */
    public OsTask() {
        // Without an enable element in the input, this default remains and task handling is on.
        // The stored text is "true".
        this.m_enable = new SingleValue(Boolean.TRUE.toString());
    }

    /**
     * Enabler for task handling.
     * 
     * @return {@code True} if tasks are handled, else {@code false}.
     */
    public SingleValue isEnabled() {
        return this.m_enable;
    }

    /**
     * Contains all task specific information.
     * 
     * @param moduleConfigCtxt Context of the module configuration.
     * @return Collection of all tasks.
     */
    public Collection<TaskEntry> getEntries(DCtxt moduleConfigCtxt, APIOperationStatus status) {
        // The preprocessed collection overwrites the parsed one, so repeated calls preprocess the
        // already processed result. If the input had no task elements, null is passed in.
        this.m_entries = AbstractExpressionEntry.preprocess(moduleConfigCtxt, this.m_entries, status);
        return this.m_entries;
    }

    /**
     * Contains all task specific information.
     * 
     * @param entries Collection of all tasks.
     */
    public void setEntries(Collection<TaskEntry> entries) {
        this.m_entries = entries;
    }

    /**
     * From each such object the needed information for the <i>OsTask_Type</i> container will be taken.
     */
    public static class TaskEntry extends AbstractExpressionEntry {

        /**
         * Stack size of the corresponding task.
         */
        @Element(name = "stackSize", required = true)
        private SingleValue m_stackSize;

        /**
         * Priority of the task.
         */
        @Element(name = "priority", required = false)
        private SingleValue m_priority;

        /**
         * This list of names is used to update the <i>filter</i> attribute of ApplicationAccessingObjectRef containers. Either
         * "this" application really needs access to the awn_OS_TASK_TARGET_APP task or not.
         */
        @ElementList(name = "applications", required = false, entry = "name")
        private Collection<SingleValue> m_accessingApplications;

        /**
         * Stack size of the corresponding task.
         * 
         * @return {@code SingleValue} object of the target configuration parameter (Literal or NULL representation).
         */
        public SingleValue getStackSize() {
            // The stackSize element is mandatory in parsed input, so the null representation only
            // appears for entries built in code or after setStackSize(null).
            if (m_stackSize == null) {
                return new SingleValue(null);
            }
            return this.m_stackSize;
        }

        /**
         * Stack size of the corresponding task.
         * 
         * @param stackSize {@code SingleValue} object of the target configuration parameter (Literal).
         */
        public void setStackSize(SingleValue stackSize) {
            this.m_stackSize = stackSize;
        }

        /**
         * Priority of the task.
         * 
         * @return {@code SingleValue} object of the target configuration parameter (Integer or NULL representation).
         */
        public SingleValue getPriority() {
            // Priority is optional. When it is missing, a new null representation is returned on
            // each call and is not kept.
            if (m_priority == null) {
                return new SingleValue(null);
            }
            return this.m_priority;
        }

        /**
         * Priority of the task.
         * 
         * @param priority {@code SingleValue} object of the target configuration parameter (Integer).
         */
        public void setPriority(SingleValue priority) {
            this.m_priority = priority;
        }

        /**
         * This list of names is used to update the <i>filter</i> attribute of ApplicationAccessingObjectRef containers. Either
         * "this" application really needs access to the awn_OS_TASK_TARGET_APP task or not.
         * 
         * @return Collection of {@code SingleValue} objects (SymbolicName).
         */
        public Collection<SingleValue> getAccessingApplications() {
            // The list is created lazily and stored, so names added through the returned
            // collection stay with this task entry.
            if (this.m_accessingApplications == null) {
                this.m_accessingApplications = new ArrayList<SingleValue>();
            }
            return this.m_accessingApplications;
        }

        /**
         * This list of names is used to update the <i>filter</i> attribute of ApplicationAccessingObjectRef containers. Either
         * "this" application really needs access to the awn_OS_TASK_TARGET_APP task or not.
         * 
         * @param accessingApplications Collection of {@code SingleValue} objects (SymbolicName).
         */
        public void setAccessingApplications(Collection<SingleValue> accessingApplications) {
            this.m_accessingApplications = accessingApplications;
        }
    }

}
