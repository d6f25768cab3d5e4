package eb.tresos.ldcom.svcneeds;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.guidedconfig.api.pushservice.AbstractPushEvent;
import dreisoft.tresos.lib2.api.log.APIOperationStatus;

import eb.tresos.ldcom.svcneeds.internal.generated.nls.SvcLdComNLS;
import eb.tresos.ldcom.svcneeds.internal.generated.operationstatus.SvcLdComOperationStatus;
import eb.tresos.svclib.api.event.SingleValue;
import eb.tresos.svclib.api.event.SvcRequestsEvent;
import eb.tresos.svclib.api.pushservice.AbstractSvcRequestOperation;
import eb.tresos.svclib.api.pushservice.ObsoleteElementsOperation;
import eb.tresos.svclib.api.pushservice.ServiceManagedEntries;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * Applies ldcom.pdus requests to the LdComIPdu containers of the LdCom configuration.
 */
public class LdComPushOperation extends AbstractSvcRequestOperation {

    public static final String DCTXT_VAR_RX_INDICATION = "LdComRxIndication";
    public static final String DCTXT_VAR_TX_CONFIRMATION = "LdComTxConfirmation";
    public static final String DCTXT_VAR_TX_TRIGGER_TRANSMIT = "LdComTxTriggerTransmit";
    public static final String DCTXT_VAR_TP_RX_INDICATION = "LdComTpRxIndication";
    public static final String DCTXT_VAR_TP_TX_CONFIRMATION = "LdComTpTxConfirmation";
    public static final String DCTXT_VAR_TP_RX_COPY_RX_DATA = "LdComRxCopyRxData";
    public static final String DCTXT_VAR_TP_TX_COPY_TX_DATA = "LdComTxCopyTxData";
    public static final String DCTXT_VAR_TP_RX_START_OF_RECEPTION = "LdComRxStartOfReception";

    public static final String DCTXT_LDCOM_CONFIG = "LdComConfig";

    public static final String DCTXT_CTR_LDCOMIPDU = "LdComIPdu";

    public static final String RESOURCE = "LdComPdus";

    /**
     * Replaced on every invocation so that removal state from one event does not leak into the
     * next.
     */
    private ObsoleteElementsOperation obsolete = new ObsoleteElementsOperation();

    /**
     * This operation is responsible for all requests related
     * to LdCom PDUs.
     *
     * @see eb.tresos.svclib.api.pushservice.AbstractSvcRequestOperation#
     *      doInvoke(dreisoft.tresos.guidedconfig.api.pushservice.AbstractPushEvent)
     **/
    public void doInvoke(AbstractPushEvent event) {
        // Events of another type, and disabled request events, are ignored silently.
        if (event instanceof SvcRequestsEvent
                && ((SvcRequestsEvent) event).isEnabled()) {

            SvcRequestsEvent svcRequestEvent = (SvcRequestsEvent) event;
            obsolete = new ObsoleteElementsOperation();
            try {
                // note: when processing all requests related to pdus,
                // they must be preprocessed;
                // this is done in the methods LdComPdu.getEntries(...)
                switch (svcRequestEvent.getEventType()) {
                // The service phase only publishes the schema derived from LdComPdu. Changing that
                // class changes the accepted request XML.
                case service:
                    // generate schema from the request class
                    svcRequestEvent
                            .addSchemaFromClass(IConstants.SERVICE_LDCOM_PDUS,
                                    LdComPdu.class);
                    setEvent(svcRequestEvent);
                    break;
                // The execute phase writes into the configuration. Other event types do nothing.
                case execute:
                    // process PDU requests
                    processLdComPduRequests(svcRequestEvent);
                    break;
                default:
                    break;
                }
            } catch (Exception e) {
                // add warning for unexpected error
                addUnexpectedErrorWarning(svcRequestEvent, e);
            }
        }
    }

    /**
     * Sets or processes all requests regarding LdCom PDUs for a certain LdCom
     * configuration.
     *
     * @param svcEvent
     *            the incoming service request event, which contains all
     *            service requests for this service
     * @throws IOException
     *
     */
    private void processLdComPduRequests(SvcRequestsEvent svcEvent)
            throws IOException {

        // The method returns without any status message when the service is not provided or no
        // LdCom configuration exists for its AUTOSAR major version.
        if (!svcEvent.isServiceProvided(IConstants.SERVICE_LDCOM_PDUS)
                || !hasProjectModuleConfiguration(svcEvent,
                        IConstants.MODULE_TYPE_LDCOM,
                        IConstants.SERVICE_LDCOM_PDUS.getAutosarMajorVersion())) {
            return;
        }
        // Added to the event first, so every later message written to status is reported under
        // this service.
        APIOperationStatus status = SvcLdComOperationStatus
                .SERVICE(SvcLdComNLS.PDU_SERVICE());
        svcEvent.addMessage(status);

        ServiceManagedEntries managedEntries = svcEvent.getManagedEntries()
                .getServiceManagedEntries(
                        IConstants.SERVICE_LDCOM_PDUS.getName(),
                        String.valueOf(IConstants.SERVICE_LDCOM_PDUS
                                .getVersion()));

        LdComPdu requests = getRequestObjectFromEvent(svcEvent,
                IConstants.SERVICE_LDCOM_PDUS, LdComPdu.class, status);
        DCtxt moduleConfigCtxt = getModuleConfiguration(svcEvent,
                IConstants.MODULE_TYPE_LDCOM);

        // Names of all requested PDUs, including those that were not found. Containers outside
        // this list are removed at the end.
        List<String> reqsList = new LinkedList<String>();
        if (moduleConfigCtxt != null && requests != null) {
            // A disabled request returns before obsolete removal, so existing containers are left
            // untouched.
            if (!requests.isEnabled().evaluate(moduleConfigCtxt,
                    Boolean.class, Boolean.TRUE, status)) {
                addRequestDisabledStatus(status, RESOURCE);
                return;
            }

            for (LdComPdu.PduEntry request : requests.getEntries(moduleConfigCtxt,
                    status)) {
                // add the request name to the list
                reqsList.add(request.getName());

                // Only looks up an existing container and never creates one. Unknown names give
                // null and are skipped.
                DCtxt entry = createPdu(moduleConfigCtxt, request, status,
                        svcEvent);
                if (entry != null) {
                    postProcessAddedEntry(entry, request, managedEntries,
                            status);
                }
            }

            // add this service request to the event
            svcEvent.addRequestFromObject(IConstants.SERVICE_LDCOM_PDUS,
                    requests, true);
        }
        // Runs even when there were no requests or no module context.
        addServiceOperationStatus(status, "/" + IConstants.MODULE_TYPE_LDCOM
                + "/");

        // Removal happens only after the loop, so reqsList holds every requested name.
        DCtxt ldComIpdus = moduleConfigCtxt.get(DCTXT_LDCOM_CONFIG).get(
                DCTXT_CTR_LDCOMIPDU);
        // do not allow obsolete entities
        obsolete.removeContainers(ldComIpdus, requests, reqsList, status);
    }

    /**
     * Adds preprocessed requests from the request object in the service event
     * to the DaVinci context.
     *
     * @param moduleConfigCtxt
     *            the LdCom module configuration context
     * @param request
     *            the PDU entry, contains all informations that have to be
     *            validated
     * @param status
     *            the Operation status all messages will be written in
     * @param svcEvent
     *            the SvcRequestEvent with all requested LdCom service request
     *            messages
     * @return the PDU context, or <code>null</code> if it was not found
     */
    private DCtxt createPdu(DCtxt moduleConfigCtxt,
            final LdComPdu.PduEntry request, final APIOperationStatus status,
            final SvcRequestsEvent svcEvent) {
        // the PDU of the LdCom configuration with the requested name
        DCtxt pduCtxt = moduleConfigCtxt.xpath.get(IConstants.XPATH_PDU_LIST + "/"
                + request.getName());
        // Nothing is written for a PDU that is not in the configuration.
        if (pduCtxt != null) {
            // Values are evaluated against the request's own base context but written into the PDU
            // container.
            DCtxt baseCtxt = request.getBaseCtxt();

            // set the RxIndication configuration
            setSingleValue(baseCtxt, pduCtxt, request.getRxIndication(),
                    DCTXT_VAR_RX_INDICATION, status, svcEvent);

            // set the TxConfirmation configuration
            setSingleValue(baseCtxt, pduCtxt, request.getTxConfirmation(),
                    DCTXT_VAR_TX_CONFIRMATION, status, svcEvent);

            // set the TxTriggerTransmit configuration
            setSingleValue(baseCtxt, pduCtxt, request.getTxTriggerTransmit(),
                    DCTXT_VAR_TX_TRIGGER_TRANSMIT, status, svcEvent);

            // set the TpRxIndication configuration
            setSingleValue(baseCtxt, pduCtxt, request.getTpRxIndication(),
                    DCTXT_VAR_TP_RX_INDICATION, status, svcEvent);

            // set the TpTxConfirmation configuration
            setSingleValue(baseCtxt, pduCtxt, request.getTpTxConfirmation(),
                    DCTXT_VAR_TP_TX_CONFIRMATION, status, svcEvent);

            // set the RxCopyRxData configuration
            setSingleValue(baseCtxt, pduCtxt, request.getRxCopyRxData(),
                    DCTXT_VAR_TP_RX_COPY_RX_DATA, status, svcEvent);

            // set the TxCopyTxData configuration
            setSingleValue(baseCtxt, pduCtxt, request.getTxCopyTxData(),
                    DCTXT_VAR_TP_TX_COPY_TX_DATA, status, svcEvent);

            // set the RxStartOfReception configuration
            setSingleValue(baseCtxt, pduCtxt, request.getRxStartOfReception(),
                    DCTXT_VAR_TP_RX_START_OF_RECEPTION, status, svcEvent);

        }

        return pduCtxt;
    }

    /**
     * helper to handle the single values of the PDU
     *
     * @param baseContext
     * @param pduCtxt
     * @param singleVal
     * @param dCtxtVarName
     * @param status
     * @param svcEvent
     */
    private void setSingleValue(DCtxt baseContext, DCtxt pduCtxt,
            SingleValue singleVal, String dCtxtVarName,
            final APIOperationStatus status, SvcRequestsEvent svcEvent) {

        // A null result disables the parameter. A non-null result enables it and writes the
        // string. For example, "X_RxIndication" enables LdComRxIndication and sets it to that
        // value, while an absent element disables it.
        final String val = singleVal.evaluate(baseContext, status);
        boolean enabled = val != null;

        // Enabling comes first so the parameter exists before its value is written. Each write
        // gets its own importer info data.
        boolean isSet = setEnabled(pduCtxt, dCtxtVarName, enabled, status);
        setImporterInfodata(isSet, pduCtxt.get(dCtxtVarName), status, svcEvent);
        if (enabled) {
            // set the value now
            isSet = setString(pduCtxt, dCtxtVarName, val, status);
            setImporterInfodata(isSet, pduCtxt.get(dCtxtVarName), status,
                    svcEvent);
        }

        // This runs even when val is null, so a disabled parameter is also passed to the
        // obsolete-element check.
        obsolete.removeObsoleteElements(pduCtxt.get(dCtxtVarName), val, status,
                svcEvent);
    }

}
