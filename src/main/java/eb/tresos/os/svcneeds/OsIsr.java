/*
 * Represents the interrupt service routine section of an XML service-needs file, bound with Simple
 * XML annotations. The root holds an enable flag defaulting to "true" and inline isr entries. Each
 * entry requires category, stack size, interrupt level and vector values plus their parameter
 * names, and optionally lists accessing applications. getEntries passes the entries through
 * AbstractExpressionEntry.preprocess and stores the result, and getters avoid returning null.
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
 * Strict parsing rejects unmapped child elements anywhere in this section.
 */
@Namespace(reference = "http://www.tresos.de/_project/AutoCore/os.isrs_1.xsd", prefix = "os")
@Root(name = "isrs", strict = true)
public class OsIsr {

    @Element(name = "enable", required = false)
    private SingleValue           m_enable = new SingleValue(Boolean.TRUE.toString());

    /**
     * Entries appear as isr elements directly below the root; null when the document lists none.
     */
    @ElementList(inline = true, required = false, entry = "isr")
    private Collection<IsrEntry>  m_entries;

    public SingleValue isEnabled() {
        return m_enable;
    }

    /**
     * Keeps the preprocessed collection in place of the original, so each call works on the
     * previous call's output.
     */
    public Collection<IsrEntry> getEntries(DCtxt moduleConfigCtxt, APIOperationStatus status) {
        m_entries = AbstractExpressionEntry.preprocess(moduleConfigCtxt, m_entries, status);
        return m_entries;
    }

    public void setEntries(Collection<IsrEntry> entries) {
        this.m_entries = entries;
    }

    public static class IsrEntry extends AbstractExpressionEntry {

        /**
         * The constant names are the accepted texts for the category element, which is stored as a
         * string.
         */
        public static enum CATEGORY {
            CATEGORY_1, CATEGORY_2;
        }

        @ElementList(name = "applications", required = false, entry = "name")
        private Collection<SingleValue> m_accessingApplications;

        /**
         * This field and the five after it are required, so a document missing any of them fails
         * to deserialize; the null checks in the getters matter only for entries built in code.
         */
        @Element(name = "category", required = true)
        private SingleValue             m_category;

        @Element(name = "stackSize", required = true)
        private SingleValue             m_stackSize;

        @Element(name = "irqLevelParameterName", required = true)
        private SingleValue             m_irqLevelParameterName;

        @Element(name = "irqLevel", required = true)
        private SingleValue             m_irqLevel;

        @Element(name = "vectorParameterName", required = true)
        private SingleValue             m_vectorParameterName;

        @Element(name = "vector", required = true)
        private SingleValue             m_vector;

        /**
         * Returns a new SingleValue holding null when unset; it is not stored, so writing to it
         * leaves the entry unchanged.
         */
        public SingleValue getCategory() {
            if (null == m_category) {
                return new SingleValue(null);
            }
            return m_category;
        }

        public void setCategory(SingleValue category) {
            m_category = category;
        }

        public SingleValue getStackSize() {
            if (null == m_stackSize) {
                return new SingleValue(null);
            }
            return m_stackSize;
        }

        public void setStackSize(SingleValue stackSize) {
            m_stackSize = stackSize;
        }

        public SingleValue getIrqLevelParameterName() {
            if (null == m_irqLevelParameterName) {
                return new SingleValue(null);
            }
            return m_irqLevelParameterName;
        }

        public void setIrqLevelParameterName(SingleValue irqLevelParameterName) {
            m_irqLevelParameterName = irqLevelParameterName;
        }

        public SingleValue getIrqLevel() {
            if (null == m_irqLevel) {
                return new SingleValue(null);
            }
            return m_irqLevel;
        }

        public void setIrqLevel(SingleValue irqLevel) {
            m_irqLevel = irqLevel;
        }

        public SingleValue getVectorParameterName() {
            if (null == m_vectorParameterName) {
                return new SingleValue(null);
            }
            return m_vectorParameterName;
        }

        public void setVectorParameterName(SingleValue vectorParameterName) {
            m_vectorParameterName = vectorParameterName;
        }

        public SingleValue getVector() {
            if (null == m_vector) {
                return new SingleValue(null);
            }
            return m_vector;
        }

        public void setVector(SingleValue vector) {
            m_vector = vector;
        }

        /**
         * The lazily created empty list is stored, so additions through the returned collection
         * persist in the entry.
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
    }

}
