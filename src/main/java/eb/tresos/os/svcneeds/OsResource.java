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
 * Handling of the <i>ELECT_RESOURCES</i> event.
 */
@Namespace(reference = "http://www.tresos.de/_project/AutoCore/os.resources_1.xsd", prefix = "os")
@Root(name = "resources", strict = true)
public class OsResource {

    /**
     * Enabler for resource handling.
     */
    @Element(name = "enable", required = false)
    private SingleValue m_enable;

    /**
     * Contains all resource specific information.
     */
    @ElementList(inline = true, required = false, entry = "resource")
    private Collection<ResourceEntry> m_entries;

    /**
     * Default constructor.
     */
    public OsResource() {
        // If the input has no enable element, the parsed object keeps this value, so resource
        // handling stays on unless the input switches it off. Boolean.TRUE.toString() yields the
        // string "true".
        m_enable = new SingleValue(Boolean.TRUE.toString());
    }

    /**
     * Enabler for resource handling.
     * 
     * @return {@code True} if resources are handled, else {@code false}.
     */
    public SingleValue isEnabled() {
        // The constructor fills this field and no setter replaces it; only parsed input can swap
        // in another value. Callers evaluate the returned value themselves.
        return m_enable;
    }

    /**
     * Contains all resource specific information.
     * 
     * @param moduleConfigCtxt Context of the module configuration.
     * @return Collection of all resources.
     */
    public Collection<ResourceEntry> getEntries(DCtxt moduleConfigCtxt, APIOperationStatus status) {
        // The preprocessed collection replaces the stored one, so later calls and any collection
        // given to setEntries are superseded by that result. Each call runs preprocess again on
        // what the previous call returned. If the input had no resource element, the field is
        // still null when it is passed in.
        this.m_entries = AbstractExpressionEntry.preprocess(moduleConfigCtxt, this.m_entries, status);
        return this.m_entries;
    }

    /**
     * Contains all resource specific information.
     * 
     * @param entries Collection of all resources.
     */
    public void setEntries(Collection<ResourceEntry> entries) {
        this.m_entries = entries;
    }

    /**
     * From each such object the needed information for the <i>OsResource_Type</i> container will be taken.
     */
    public static class ResourceEntry extends AbstractExpressionEntry {

        /**
         * Each resource has a defined target.
         */
        @Element(name = "property", required = true)
        private SingleValue m_property;

        /**
         * Since in this definition we are already inside a specific application container, we don't need a reference to every
         * application accessing this resource.
         */
        @Element(name = "applicationRef", required = false)
        private SingleValue m_applicationRef;

        /**
         * This list of names is used to update the <i>filter</i> attribute of ApplicationAccessingObjectRef containers. Either
         * "this" application really needs access to the awn_OS_RES_TARGET_APP resource or not.
         */
        @ElementList(name = "applications", required = false, entry = "name")
        private Collection<SingleValue> m_accessingApplications;
        
        /**
         * This list of names will be used by the Dcm to set the "requiredByDcm" references.
         */
        @ElementList(name = "tasks", required = false, entry = "name")
        private Collection<SingleValue> m_taskNames;
        
        /**
         * This list of names will be used by the Dcm to set the "requiredByDcm" references.
         */
        @ElementList(name = "isrNames", required = false, entry = "name")
        private Collection<SingleValue> m_isrNames;
        
        /**
         * Possible properties of an OS resource.
         */
        public enum ResourceProperty {

            /**
             * Resource for internal purpose of one application only.
             */
            INTERNAL,

            /**
             * Standard resource accessible by more than one application.
             */
            STANDARD
        }

        /**
         * Each resource has a defined target.
         * 
         * @return {@code SingleValue} object of the target configuration parameter (ResourceProperty or NULL
         *         representation).
         */
        public SingleValue getProperty() {
            // The property element is mandatory when parsing, so null is only reached for entries
            // built in code or after setProperty(null). The null representation is a new object on
            // each call and is never stored, so changes made to it are lost.
            if (m_property == null) {
                return new SingleValue(null);
            }
            return m_property;
        }

        /**
         * Each resource has a defined target.
         * 
         * @param property {@code SingleValue} object of the target configuration parameter (ResourceProperty).
         */
        public void setProperty(SingleValue property) {
            this.m_property = property;
        }

        /**
         * Since in this definition we are already inside a specific application container, we don't need a reference to every
         * application accessing this resource.
         * 
         * @return {@code SingleValue} object of the reference to the resource (SymbolicNameRef or NULL representation).
         */
        public SingleValue getApplicationRef() {
            // The applicationRef element is optional. Instead of null, callers get a fresh null
            // representation and need no null check of their own.
            if (m_applicationRef == null) {
                return new SingleValue(null);
            }
            return m_applicationRef;
        }

        /**
         * Since in this definition we are already inside a specific application container, we don't need a reference to every
         * application accessing this resource.
         * 
         * @param applicationRef {@code SingleValue} object of the reference to the resource (SymbolicNameRef).
         */
        public void setApplicationRef(SingleValue applicationRef) {
            this.m_applicationRef = applicationRef;
        }

        /**
         * This list of names is used to update the <i>filter</i> attribute of ApplicationAccessingObjectRef containers. Either
         * "this" application really needs access to the awn_OS_RES_TARGET_APP resource or not.
         * 
         * @return Collection of {@code SingleValue} objects (SymbolicName).
         */
        public Collection<SingleValue> getAccessingApplications() {
            // Unlike the single-value getters, this getter stores the empty list it creates. Names
            // added through the returned collection therefore stay with this entry.
            if (m_accessingApplications == null) {
                m_accessingApplications = new ArrayList<SingleValue>();
            }
            return m_accessingApplications;
        }

        /**
         * This list of names is used to update the <i>filter</i> attribute of ApplicationAccessingObjectRef containers. Either
         * "this" application really needs access to the awn_OS_RES_TARGET_APP resource or not.
         * 
         * @param accessingApplications Collection of {@code SingleValue} objects (SymbolicName).
         */
        public void setAccessingApplications(Collection<SingleValue> accessingApplications) {
            this.m_accessingApplications = accessingApplications;
        }

        /**
         * This list of names will be used by the Dcm to set the "requiredByDcm" references.
         * 
         * @return Collection of {@code SingleValue} objects (SymbolicName).
         */
        public Collection<SingleValue> getTaskNames() {
            // The list is created and stored on first access, so an absent tasks element gives an
            // empty, writable collection.
            if (this.m_taskNames == null) {
                this.m_taskNames = new ArrayList<SingleValue>();
            }
            return this.m_taskNames;
        }
        
        /**
         * This list of names will be used by the Dcm to set the "requiredByDcm" references.
         * 
         * @param taskNames Collection of {@code SingleValue} objects (SymbolicName).
         */
        public void setTaskNames(Collection<SingleValue> taskNames) {
            this.m_taskNames = taskNames;
        }
        
        /**
         * This list of names will be used by the Dcm to set the "requiredByDcm" references.
         * 
         * @return Collection of {@code SingleValue} objects (SymbolicName).
         */
        public Collection<SingleValue> getIsrNames() {
            // The list is created lazily, as with the task names; after setIsrNames(null), the
            // next call starts a new empty list.
            if (this.m_isrNames == null) {
                this.m_isrNames = new ArrayList<SingleValue>();
            }
            return this.m_isrNames;
        }
        
        /**
         * This list of names will be used by the Dcm to set the "requiredByDcm" references.
         * 
         * @param isrNames Collection of {@code SingleValue} objects (SymbolicName).
         */
        public void setIsrNames(Collection<SingleValue> isrNames) {
            this.m_isrNames = isrNames;
        }
    }

}
