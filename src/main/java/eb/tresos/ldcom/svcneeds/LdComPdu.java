/*
 * Maps an XML request document, a pdus root in the ldcom namespace, onto objects through Simple
 * XML annotations: an optional enable value and a list of pdu entries, each with optional values
 * for eight callback settings. The enable value starts as "true", so a document without an enable
 * element keeps that default. The entry getters never return null; an absent setting reads as an
 * empty SingleValue, so callers can evaluate every setting without a null check. getEntries
 * preprocesses the entries against the module configuration before handing them out.
 */
package eb.tresos.ldcom.svcneeds;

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
 * With strict set, the Simple framework rejects elements and attributes it cannot map while
 * reading.
 */
@Namespace(reference = "http://www.tresos.de/_project/AutoCore/ldcom.pdus_1.xsd", prefix = "ldcom")
@Root(name = "pdus", strict = true)
public class LdComPdu {
    /**
     * enable tag.
     */
    @Element(name = "enable", required = false)
    private SingleValue m_enable = new SingleValue(Boolean.TRUE.toString());

    /**
     * entries.
     */
    @ElementList(inline = true, required = false, entry = "pdu")
    private Collection<PduEntry> entries;

    /**
     *
     * @return the value telling whether the request is enabled in general
     */
    public SingleValue isEnabled() {
        // Returns the field itself; because the element is optional, a document without it leaves
        // the initializer's "true" in place.
        return m_enable;
    }

    /**
     * Stores the preprocessed result back into the field, so each later call preprocesses the
     * collection left by the call before; problems found during preprocessing are written to
     * status.
     */
    public Collection<PduEntry> getEntries(DCtxt moduleConfigCtxt,
            APIOperationStatus status) {
        // now the ExpressionEntry will be preprocessed
        this.entries = AbstractExpressionEntry.preprocess(moduleConfigCtxt,
                this.entries, status);
        return entries;
    }

    public void setEntries(Collection<PduEntry> entries) {
        this.entries = entries;
    }

    /**
     * The entry name is kept by AbstractExpressionEntry; each of the eight settings may be absent
     * in the XML, in which case its field stays null until a setter fills it.
     */
    public static class PduEntry extends AbstractExpressionEntry {
        @Element(name = "rxIndication", required = false)
        private SingleValue rxIndication;
        @Element(name = "txConfirmation", required = false)
        private SingleValue txConfirmation;
        @Element(name = "tpRxIndication", required = false)
        private SingleValue tpRxIndication;
        @Element(name = "tpTxConfirmation", required = false)
        private SingleValue tpTxConfirmation;
        @Element(name = "txTriggerTransmit", required = false)
        private SingleValue txTriggerTransmit;
        @Element(name = "rxCopyRxData", required = false)
        private SingleValue rxCopyRxData;
        @Element(name = "rxStartOfReception", required = false)
        private SingleValue rxStartOfReception;
        @Element(name = "txCopyTxData", required = false)
        private SingleValue txCopyTxData;

        public PduEntry(String name) {
            super.setName(name);
        }

        /**
         * Simple XML needs a no-argument constructor to create entries while reading.
         */
        public PduEntry() {
        }

        public SingleValue getRxCopyRxData() {
            // For an absent setting this hands out a new SingleValue(null) on every call and
            // leaves the field null.
            return getValueOrNewValueIfNull(rxCopyRxData);
        }

        public void setRxCopyRxData(String rxCopyRxData) {
            // Each setter wraps the raw string; passing null stores a SingleValue holding null,
            // which the getter then returns as it is.
            this.rxCopyRxData = new SingleValue(rxCopyRxData);
        }

        public SingleValue getRxStartOfReception() {
            return getValueOrNewValueIfNull(rxStartOfReception);
        }

        public void setRxStartOfReception(String rxStartOfReception) {
            this.rxStartOfReception = new SingleValue(rxStartOfReception);
        }

        public SingleValue getTxCopyTxData() {
            return getValueOrNewValueIfNull(txCopyTxData);
        }

        public void setTxCopyTxData(String txCopyTxData) {
            this.txCopyTxData = new SingleValue(txCopyTxData);
        }

        public SingleValue getRxIndication() {
            return getValueOrNewValueIfNull(rxIndication);
        }

        public void setRxIndication(String rxIndication) {
            this.rxIndication = new SingleValue(rxIndication);
        }

        public SingleValue getTxConfirmation() {
            return getValueOrNewValueIfNull(txConfirmation);
        }

        public void setTxConfirmation(String txConfirmation) {
            this.txConfirmation = new SingleValue(txConfirmation);
        }

        public SingleValue getTpRxIndication() {
            return getValueOrNewValueIfNull(tpRxIndication);
        }

        public void setTpRxIndication(String tpRxIndication) {
            this.tpRxIndication = new SingleValue(tpRxIndication);
        }

        public SingleValue getTpTxConfirmation() {
            return getValueOrNewValueIfNull(tpTxConfirmation);
        }

        public void setTpTxConfirmation(String tpTxConfirmation) {
            this.tpTxConfirmation = new SingleValue(tpTxConfirmation);
        }

        public SingleValue getTxTriggerTransmit() {
            return getValueOrNewValueIfNull(txTriggerTransmit);
        }

        public void setTxTriggerTransmit(String txTriggerTransmit) {
            this.txTriggerTransmit = new SingleValue(txTriggerTransmit);
        }

        /**
         * Shared by all eight getters, so "absent" and "present but null" look alike to callers.
         */
        private SingleValue getValueOrNewValueIfNull(SingleValue value) {
            return value == null ? new SingleValue(null) : value;
        }
    }
}
