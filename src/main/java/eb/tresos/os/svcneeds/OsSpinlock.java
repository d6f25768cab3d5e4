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
 * Handling of the <i>ELECT_SPINLOCKS</i> event.
 */
@Namespace(reference = "http://www.tresos.de/_project/AutoCore/os.spinlock_1.xsd", prefix = "os")
@Root(name = "spinlocks", strict = true)
public class OsSpinlock {

    /**
     * Enabler for spinlock handling.
     */
    @Element(name = "enable", required = false)
    private SingleValue m_enable;

    /**
     * Contains all spinlock specific information.
     */
    @ElementList(inline = true, required = false, entry = "spinlock")
    private Collection<SpinlockEntry> entries;

    /**
     * Default constructor.
     */
    public OsSpinlock() {
        // An input without an enable element leaves this default in place, so spinlock handling is
        // on unless switched off. The stored text is "true".
        m_enable = new SingleValue(Boolean.TRUE.toString());
    }

    /**
     * Enabler for spinlock handling.
     * 
     * @return {@code True} if spinlocks are handled, else {@code false}.
     */
    public SingleValue isEnabled() {
        // The field always holds a value: the constructor sets it, and only parsed input replaces
        // it.
        return m_enable;
    }

    /**
     * Contains all spinlock specific information.
     * 
     * @param moduleConfigCtxt Context of the module configuration.
     * @return Collection of all spinlocks.
     */
    public Collection<SpinlockEntry> getEntries(DCtxt moduleConfigCtxt, APIOperationStatus status) {
        // The result of preprocess replaces the stored entries, so each call processes the
        // previous result again. A null field, from input without spinlock elements, is passed in
        // unchanged.
        this.entries = AbstractExpressionEntry.preprocess(moduleConfigCtxt, this.entries, status);
        return this.entries;
    }

    /**
     * Contains all spinlock specific information.
     * 
     * @param entries Collection of all spinlocks.
     */
    public void setEntries(Collection<SpinlockEntry> entries) {
        this.entries = entries;
    }

    /**
     * From each such object the needed information for the <i>OsSpinlock_Type</i> container will be taken.
     */
    public static class SpinlockEntry extends AbstractExpressionEntry {

        /**
         * This list of names is used to update the <i>filter</i> attribute of ApplicationAccessingObjectRef containers. Either
         * "this" application really needs access to the awn_OS_SPINLOCK_TARGET_APP spinlock or not.
         */
        @ElementList(name = "applications", required = false, entry = "name")
        private Collection<SingleValue> accessingApplications;

        /**
         * Reference to a Spinlock which is the successor of this one (if another spinlock is called after this one within a
         * spinlock block).
         */
        @Element(name = "successor", required = false)
        private SingleValue successor;

        /**
         * Method of locking the OS objects while spinlock is set.
         */
        @Element(name = "spinlockMethod", required = false)
        private SingleValue spinlockMethod;

        /**
         * Possible spinlock methods.
         */
        public enum OsSpinlockMethod {

            /**
             * Specifies that spinlock has no relation to interrupts.
             */
            LOCK_NOTHING,

            /**
             * Specifies that all interrupts are disabled within spinlock.
             */
            LOCK_ALL_INTERRUPTS,

            /**
             * Specifies that all Cat2 interrupts are disabled within spinlock.
             */
            LOCK_CAT2_INTERRUPTS,

            /**
             * Specifies that spinlock is implemented via resource (IPRA) mechanism - resource cannot be used with resources
             * defined in OsResource container.
             */
            LOCK_WITH_RES_SCHEDULER,

            /**
             * Specifies that spinlock is implemented via standard resources (depends on property setting).
             */
            LOCK_VIA_RESOURCES;

        }

        /**
         * Method of locking the OS objects while spinlock is set.
         * 
         * @return {@code SingleValue} object of the target configuration parameter (OsSpinlockMethod or NULL representation).
         */
        public SingleValue getSpinlockMethod() {
            // The spinlockMethod element is optional. A missing method yields a new null
            // representation on each call, and that object is not stored on the entry.
            if (spinlockMethod == null) {
                return new SingleValue(null);
            }
            return this.spinlockMethod;
        }

        /**
         * Method of locking the OS objects while spinlock is set.
         * 
         * @param spinlockMethod {@code SingleValue} object of the target configuration parameter (OsSpinlockMethod).
         */
        public void setSpinlockMethod(SingleValue spinlockMethod) {
            this.spinlockMethod = spinlockMethod;
        }

        /**
         * This list of names is used to update the <i>filter</i> attribute of ApplicationAccessingObjectRef containers. Either
         * "this" application really needs access to the awn_OS_SPINLOCK_TARGET_APP spinlock or not.
         * 
         * @return Collection of {@code SingleValue} objects (SymbolicName).
         */
        public Collection<SingleValue> getAccessingApplications() {
            // The list is created and stored on first access, so applications added through the
            // returned collection persist on this entry.
            if (accessingApplications == null) {
                accessingApplications = new ArrayList<SingleValue>();
            }
            return accessingApplications;
        }

        /**
         * This list of names is used to update the <i>filter</i> attribute of ApplicationAccessingObjectRef containers. Either
         * "this" application really needs access to the awn_OS_SPINLOCK_TARGET_APP spinlock or not.
         * 
         * @param accessingApplications Collection of {@code SingleValue} objects (SymbolicName).
         */
        public void setAccessingApplications(Collection<SingleValue> accessingApplications) {
            this.accessingApplications = accessingApplications;
        }

        /**
         * Reference to a Spinlock which is the successor of this one (if another spinlock is called after this one within a
         * spinlock block).
         * 
         * @return {@code SingleValue} object of the target configuration parameter (Reference or NULL representation).
         */
        public SingleValue getSuccessor() {
            // A successor is only present when the input names one. Otherwise callers get a fresh
            // null representation rather than null.
            if (successor == null) {
                return new SingleValue(null);
            }
            return this.successor;
        }

        /**
         * Reference to a Spinlock which is the successor of this one (if another spinlock is called after this one within a
         * spinlock block).
         * 
         * @param successor {@code SingleValue} object of the target configuration parameter (Reference).
         */
        public void setSuccessor(SingleValue successor) {
            this.successor = successor;
        }

    }

}
