/*
 * Maps the XML root element "mappings" onto objects for the Simple XML framework: an optional
 * enable expression and an inline list of "mapping" entries, each carrying optional path
 * expressions. getEntries preprocesses the entries against a module configuration context through
 * AbstractExpressionEntry.preprocess and keeps the result. The entry getters never return null: a
 * missing element yields a fresh SingleValue holding null, so callers can evaluate any path
 * without null checks.
 */
package eb.tresos.xfrm.svcneeds;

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
 * With strict set to true, Simple XML rejects elements or attributes in the input that have no
 * matching field, instead of silently skipping them.
 */
@Root(name = "mappings", strict = true)
@Namespace(prefix = "xfrm", reference = "http://www.tresos.de/_project/AutoCore/xfrm.mappings_1.xsd")
public class XfrmMapping {
    /**
     * Defaults to the string "true", so an input without an enable element leaves the mappings
     * enabled; the value is an expression that callers evaluate against a context rather than a
     * plain boolean.
     */
    @Element(name = "enable", required = false)
    private SingleValue m_enable = new SingleValue(Boolean.TRUE.toString());

    /** list of mappings */
    @ElementList(entry = "mapping", inline = true, required = false)
    private Collection<XfrmMappingEntry> m_entries;


    /**
     * Returns the unevaluated enable expression; the push operation evaluates it as a Boolean
     * against the module configuration.
     */
    public SingleValue isEnabled() {
        return m_enable;
    }

    /**
     * @return the preprocessed mapping entries.
	 * 
	 * @param moduleConfigCtxt
     */
    public Collection<XfrmMappingEntry>  getEntries(DCtxt moduleConfigCtxt, APIOperationStatus status)
    {
       // The preprocessed collection replaces m_entries, so after this call the stored and
       // returned lists are the same object, and a second call preprocesses the already processed
       // entries again.
       m_entries = AbstractExpressionEntry.preprocess(moduleConfigCtxt, m_entries, status);
       return m_entries;
    }
    
    /**
     * The assigned list is stored as given and is only preprocessed on the next getEntries call.
     */
    public void setEntries(Collection<XfrmMappingEntry> entries) {
    	m_entries = entries;
    }
    
    /**
     * Defines Xfrm mapping entry.
     */
    public static class XfrmMappingEntry extends AbstractExpressionEntry {
        /**
         * The only required element of an entry: an input mapping without
         * transformationTechnologyPath fails to deserialise.
         */
        @Element(name = "transformationTechnologyPath", required = true)
        private SingleValue m_transformationTechnologyPath;

        @Element(name = "bswModuleEntryPath", required = false)
        private SingleValue m_bswModuleEntryPath;

        @Element(name = "bswModuleEntryInvPath", required = false)
        private SingleValue m_bswModuleEntryInvPath;

        @Element(name = "osApplicationRef", required = false)
        private SingleValue m_osApplicationRef;

        @Element(name = "variableDataPrototypePath", required = false)
        private SingleValue m_variableDataPrototypePath;

        @Element(name = "swComponentPrototypePath", required = false)
        private SingleValue m_swComponentPrototypePath;

        @Element(name = "portPrototypePath", required = false)
        private SingleValue m_portPrototypePath;

        @Element(name = "iSignalPath", required = false)
        private SingleValue m_iSignalPath;

        @Element(name = "iSignalGroupPath", required = false)
        private SingleValue m_iSignalGroupPath;

        /**
         * Constructor.
         *
         * @param name the name of the entry
         */
        public XfrmMappingEntry(String name) {
            // The name becomes the name of the implementation mapping container that the push
            // operation creates for this entry.
            super.setName(name);
        }

        /**
         * No-argument constructor through which the XML reader instantiates entries before filling
         * the annotated fields.
         */
        public XfrmMappingEntry() {
            // do nothing
        }

        public SingleValue getTransformationTechnologyPath() {
            // Like every getter below, it falls back to an empty SingleValue when the element was
            // absent, so evaluating the result is always possible.
            return getValueOrNewValueIfNull(m_transformationTechnologyPath);
        }

        public void setTransformationTechnologyPath(String transformationTechnologyPath) {
            // Each setter wraps the raw string; passing null stores a SingleValue holding null,
            // which behaves like the getter's fallback.
            m_transformationTechnologyPath = new SingleValue(transformationTechnologyPath);
        }

        public SingleValue getBswModuleEntryPath() {
            return getValueOrNewValueIfNull(m_bswModuleEntryPath);
        }

        public void setBswModuleEntryPath(String bswModuleEntryPath) {
            m_bswModuleEntryPath = new SingleValue(bswModuleEntryPath);
        }

        public SingleValue getBswModuleEntryInvPath() {
            return getValueOrNewValueIfNull(m_bswModuleEntryInvPath);
        }

        public void setBswModuleEntryInvPath(String bswModuleEntryInvPath) {
            m_bswModuleEntryInvPath = new SingleValue(bswModuleEntryInvPath);
        }

        public SingleValue getOsApplicationRef() {
            return getValueOrNewValueIfNull(m_osApplicationRef);
        }

        public void setOsApplicationRef(String osApplicationRef) {
            m_osApplicationRef = new SingleValue(osApplicationRef);
        }

        public SingleValue getVariableDataPrototypePath() {
            return getValueOrNewValueIfNull(m_variableDataPrototypePath);
        }

        public void setVariableDataPrototypePath(String variableDataPrototypePath) {
            m_variableDataPrototypePath = new SingleValue(variableDataPrototypePath);
        }

        public SingleValue getSwComponentPrototypePath() {
            return getValueOrNewValueIfNull(m_swComponentPrototypePath);
        }

        public void setSwComponentPrototypePath(String swComponentPrototypePath) {
            m_swComponentPrototypePath = new SingleValue(swComponentPrototypePath);
        }

        public SingleValue getPortPrototypePath() {
            return getValueOrNewValueIfNull(m_portPrototypePath);
        }

        public void setPortPrototypePath(String portPrototypePath) {
            m_portPrototypePath = new SingleValue(portPrototypePath);
        }

        public SingleValue getISignalPath() {
            return getValueOrNewValueIfNull(m_iSignalPath);
        }

        public void setISignalPath(String iSignalPath) {
            m_iSignalPath = new SingleValue(iSignalPath);
        }

        public SingleValue getISignalGroupPath() {
            return getValueOrNewValueIfNull(m_iSignalGroupPath);
        }

        public void setISignalGroupPath(String iSignalGroupPath) {
            m_iSignalGroupPath = new SingleValue(iSignalGroupPath);
        }

        private SingleValue getValueOrNewValueIfNull(SingleValue value) {
            // The fallback is a new object on each call and is not stored, so changes made to it
            // are not kept in the entry.
            return value == null ? new SingleValue(null) : value;
        }
    }

}
