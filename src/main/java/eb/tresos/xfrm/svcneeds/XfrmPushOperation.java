/*
 * Handles push events for service requests on module types whose name ends in "Xf". In the service
 * phase it registers the XfrmMapping schema under a per-type descriptor; in the execute phase it
 * reads the requested mappings, creates or updates one container per entry under
 * XfrmImplementationMapping, fills its references from the evaluated paths and marks importer
 * information. The ObsoleteElementsOperation field is shared state: doInvoke replaces it for each
 * enabled event, setSingleValue uses it to clear values that are no longer requested, and
 * executeRequests uses it to remove containers of mappings that are no longer requested.
 */
package eb.tresos.xfrm.svcneeds;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.guidedconfig.api.pushservice.AbstractPushEvent;
import dreisoft.tresos.lib2.api.log.APIOperationStatus;

import eb.tresos.svclib.api.event.ServiceDescriptor;
import eb.tresos.svclib.api.event.SingleValue;
import eb.tresos.svclib.api.event.SvcRequestsEvent;
import eb.tresos.svclib.api.generated.operationstatus.SvcLibApiOperationStatus;
import eb.tresos.svclib.api.pushservice.AbstractSvcRequestOperation;
import eb.tresos.svclib.api.pushservice.ObsoleteElementsOperation;
import eb.tresos.svclib.api.pushservice.ServiceManagedEntries;
import eb.tresos.xfrm.svcneeds.XfrmMapping.XfrmMappingEntry;
import eb.tresos.xfrm.svcneeds.internal.generated.nls.SvcXfrmNLS;
import eb.tresos.xfrm.svcneeds.internal.generated.operationstatus.SvcXfrmOperationStatus;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

public class XfrmPushOperation extends AbstractSvcRequestOperation {


    /**
     * Names of containers, choices and variables in the Xf module configuration that the requests
     * are written into.
     */
    public static final String DCTXT_CTR_IMPLEMENTATION_MAPPING         = "XfrmImplementationMapping";
    public static final String DCTXT_VAR_TRANSFORMATION_TECHNOLOGY_REF  = "XfrmTransformationTechnologyRef";
    public static final String DCTXT_VAR_TRANSFORMER_BSW_MODULE_ENTRY_REF = "XfrmTransformerBswModuleEntryRef";
    public static final String DCTXT_VAR_INV_TRANSFORMER_BSW_MODULE_ENTRY_REF = "XfrmInvTransformerBswModuleEntryRef";
    public static final String DCTXT_VAR_TRANSFORMER_OS_APPLN_REF       = "XfrmOsApplicationRef";
    public static final String DCTXT_CTR_VARIABLE_DATA_PROTOTYPE_INSTANCE_REF = "XfrmVariableDataPrototypeInstanceRef";
    /**
     * TARGET and CONTEXT are reference variables inside the variable data prototype instance
     * reference container.
     */
    public static final String DCTXT_VAR_TARGET                         = "TARGET";
    public static final String DCTXT_VAR_CONTEXT                        = "CONTEXT";

    /**
     * The signal container holds a choice whose two options reference either a signal or a signal
     * group.
     */
    public static final String DCTXT_CTR_SIGNAL                                     = "XfrmSignal";
    public static final String DCTXT_CHC_SIGNAL                                     = "XfrmSignalChoice";
    public static final String DCTXT_CHC_SIGNAL_OPTION_SIGNAL                       = "XfrmISignalRefChoice";
    public static final String DCTXT_VAR_SIGNAL_OPTION_SIGNAL_REF                   = "XfrmISignalRef";
    public static final String DCTXT_CHC_SIGNAL_OPTION_SIGNALGROUP                  = "XfrmISignalGroupRefChoice";
    public static final String DCTXT_VAR_SIGNAL_OPTION_SIGNALGROUP_REF              = "XfrmISignalGroupRef";
    
    /**
     * Only module types ending in this suffix are handled, for example "AbcXf" but not "Abc"; the
     * match is case sensitive.
     */
    private static final String XFRM_MODULE_TYPE_SUFFIX = "Xf";
    private static final String ASR_VERSION = "4.0";
    private static final String DESCRIPTOR_NAME_SUFFIX = ".mappings";
    public static final String RESOURCE = "XfrmMappings";

    /**
     * Replaced in doInvoke for each enabled event, so obsolete-element bookkeeping never carries
     * over from one event to the next.
     */
    private ObsoleteElementsOperation obsolete = new ObsoleteElementsOperation();

    /**
     * {@inheritDoc}
     */
    @Override
    public void doInvoke(AbstractPushEvent event) {
        // Events of any other type, and disabled request events, are ignored without a message.
        if (event instanceof SvcRequestsEvent) {
            final SvcRequestsEvent svcRequestEvent = (SvcRequestsEvent) event;
            if (svcRequestEvent.isEnabled()) {
                obsolete = new ObsoleteElementsOperation();
                try {
                    for (String xfModuleType : getXfModuleTypes(svcRequestEvent.getModuleTypes())) {
                        // The service phase only announces the schema; the execute phase applies
                        // the requests, so a module type is processed in both only if it receives
                        // both event types.
                        switch (svcRequestEvent.getEventType()) {
                        case service:
                            svcRequestEvent.addSchemaFromClass(getServiceDescriptorForModuleType(xfModuleType), XfrmMapping.class);
                            setEvent(svcRequestEvent);
                            break;
                        case execute:
                            executeRequests(svcRequestEvent, getServiceDescriptorForModuleType(xfModuleType), xfModuleType);
                            break;
                        default:
                            break;
                        }
                    }
                } catch (Exception e) {
                    // The try block spans the whole loop, so an exception for one module type,
                    // including an IOException from executeRequests, also skips the remaining
                    // module types of this event and is reported as a warning.
                    addUnexpectedErrorWarning(svcRequestEvent, e);
                }
            }
        }
    }

    public static ServiceDescriptor getServiceDescriptorForModuleType(String moduleType) {
        // The name is the lower-cased module type plus ".mappings", e.g. "AbcXf" gives
        // "abcxf.mappings", with version 1 and AUTOSAR version "4.0".
        return new ServiceDescriptor(moduleType.toLowerCase()
                                     + DESCRIPTOR_NAME_SUFFIX,
                                     1,
                                     SvcXfrmNLS.MAPPING_SERVICE(moduleType), ASR_VERSION);
    }

    private List<String> getXfModuleTypes(List<String> moduleTypes) {
        return moduleTypes.stream().filter(moduleType -> moduleType.endsWith(XFRM_MODULE_TYPE_SUFFIX)).collect(Collectors.toList());
    }
    
    /**
     * Executes the mapping requests for the given module type<br>
     * Creates or updates the implementation mapping containers<br>
     * Removes containers that are no longer requested
     * 
     * @param svcEvent
     *            current event
     * @param svcDescr
     *            descriptor of the needs part that will be executed
     * @param moduleType
     *            the Xf module type
     * @throws IOException
     */
    private void executeRequests(SvcRequestsEvent svcEvent, ServiceDescriptor svcDescr, String moduleType) throws IOException {
        // Nothing happens for this module type, not even removal of old containers, unless the
        // service is provided and the project has a configuration for the module.
        if (svcEvent.isServiceProvided(svcDescr) && hasProjectModuleConfiguration(svcEvent, moduleType, svcDescr.getAutosarMajorVersion())) {
            final APIOperationStatus status = SvcXfrmOperationStatus.SERVICE(SvcXfrmNLS.MAPPING_SERVICE(moduleType));
            svcEvent.addMessage(status);
            ServiceManagedEntries managedEntries = null;

            // The request object can be null, in which case no entries are processed but obsolete
            // containers are still removed below.
            XfrmMapping requests = getRequestObjectFromEvent(svcEvent, svcDescr, XfrmMapping.class, status);
            DCtxt moduleConfigCtxt = getModuleConfiguration(svcEvent, moduleType);
            List <String> reqsList = new LinkedList<String>();
            if( (moduleConfigCtxt != null) && (requests != null) ) {
                final Boolean enabled = requests.isEnabled().evaluate(moduleConfigCtxt, Boolean.class, true, status);
                // A disabled request returns early, so neither new containers are created nor
                // existing ones removed.
                if (!enabled) {
                    addRequestDisabledStatus(status, RESOURCE);
                    return;
                }
                managedEntries = svcEvent.getManagedEntries().getServiceManagedEntries(svcDescr.getName(), String.valueOf(svcDescr.getVersion()));
                for (XfrmMappingEntry request : requests.getEntries(moduleConfigCtxt,status)) {
                    // The name is recorded before the container is created, so a mapping whose
                    // container cannot be created still counts as requested when obsolete
                    // containers are removed.
                    reqsList.add(request.getName());
                    DCtxt entry = createEntry(moduleConfigCtxt, request, status, svcEvent);
                    if(entry != null) {
                        postProcessAddedEntry(entry, request, managedEntries, status);
                    }
                }
                // The processed request object is added to the event for this descriptor only when
                // both the configuration and the requests exist.
                svcEvent.addRequestFromObject(svcDescr, requests, true);
            }
            // The service status is reported under the path "/<moduleType>/", e.g. "/AbcXf/".
            addServiceOperationStatus(status, "/" + moduleType + "/");
            // container holding the implementation mappings of the module configuration
            DCtxt xfrmMappings = moduleConfigCtxt.get(DCTXT_CTR_IMPLEMENTATION_MAPPING);
            // Removal runs after all entries are processed, comparing the containers against the
            // collected names; when requests was null, reqsList is empty.
            obsolete.removeContainers(xfrmMappings, requests, reqsList, status);
        }
    }

    private DCtxt createEntry(DCtxt moduleConfigCtxt, XfrmMappingEntry request, APIOperationStatus status, SvcRequestsEvent svcEvent)
    {
        String name = request.getName();
        // One container per request, named after the request, inside the implementation mapping
        // list.
        DCtxt entry = getOrCreateContainer(moduleConfigCtxt, DCTXT_CTR_IMPLEMENTATION_MAPPING, name, status);
        if (entry != null) {
            DCtxt baseCtxt = request.getBaseCtxt();
            // The four direct references are written first, then the signal choice, then the
            // instance reference; each is enabled only when its path evaluates to a value.
            setSingleValue(baseCtxt, entry, request.getTransformationTechnologyPath(), DCTXT_VAR_TRANSFORMATION_TECHNOLOGY_REF, status, svcEvent);
            setSingleValue(baseCtxt, entry, request.getBswModuleEntryPath(), DCTXT_VAR_TRANSFORMER_BSW_MODULE_ENTRY_REF, status, svcEvent);
            setSingleValue(baseCtxt, entry, request.getBswModuleEntryInvPath(), DCTXT_VAR_INV_TRANSFORMER_BSW_MODULE_ENTRY_REF, status, svcEvent);
            setSingleValue(baseCtxt, entry, request.getOsApplicationRef(), DCTXT_VAR_TRANSFORMER_OS_APPLN_REF, status, svcEvent);
            createSignalChoiceRef(request, status, entry, baseCtxt, svcEvent);
            createVariableDataPrototypeInstanceRef(request, status, entry, baseCtxt, svcEvent);
        } else {

            // A null container means the configuration cannot hold the mapping; it is reported
            // with the path "XfrmImplementationMapping/<name>" and the module configuration path.
            status.addStatus(SvcLibApiOperationStatus.INCOMPATIBLE_MODULE_CONFIG(DCTXT_CTR_IMPLEMENTATION_MAPPING + "/" + name, moduleConfigCtxt.getPath()));
        }
        return entry;
    }

    private void createSignalChoiceRef(XfrmMappingEntry request, APIOperationStatus status, DCtxt entry, DCtxt baseCtxt, SvcRequestsEvent svcEvent) {
        SingleValue signalPath = request.getISignalPath();
        SingleValue signalGroupPath = request.getISignalGroupPath();
        // The signal container is only looked up, not created, so when it is absent both signal
        // paths are ignored.
        DCtxt sig = entry.get(DCTXT_CTR_SIGNAL);
        boolean isSet = false;
        if(sig != null) {
            // a signal path takes precedence over a signal group path
            if(signalPath.evaluate(baseCtxt, status) != null) {
                // Selects the signal option of the choice first, then writes the evaluated signal
                // path into the chosen option.
                isSet = setString(sig, DCTXT_CHC_SIGNAL, DCTXT_CHC_SIGNAL_OPTION_SIGNAL, status);
                setSingleValue(baseCtxt, sig.get(DCTXT_CHC_SIGNAL), signalPath, DCTXT_VAR_SIGNAL_OPTION_SIGNAL_REF, status, svcEvent);
            } else if(signalGroupPath.evaluate(baseCtxt, status) != null) {
                isSet = setString(sig, DCTXT_CHC_SIGNAL, DCTXT_CHC_SIGNAL_OPTION_SIGNALGROUP, status);
                setSingleValue(baseCtxt, sig.get(DCTXT_CHC_SIGNAL), signalGroupPath, DCTXT_VAR_SIGNAL_OPTION_SIGNALGROUP_REF, status, svcEvent);
            }
            // Importer information is updated even when neither path evaluated; isSet then stays
            // false.
            setImporterInfodata(isSet, sig.get(DCTXT_CHC_SIGNAL), status, svcEvent);
        }
    }

    private void createVariableDataPrototypeInstanceRef(XfrmMappingEntry request, APIOperationStatus status, DCtxt entry, DCtxt baseCtxt, SvcRequestsEvent svcEvent) {
        // 1. get or create the instance ref container and evaluate the paths
        DCtxt vdpi = getOrCreateContainer(entry, null, DCTXT_CTR_VARIABLE_DATA_PROTOTYPE_INSTANCE_REF, status);
        SingleValue vdpPath = request.getVariableDataPrototypePath();
        SingleValue swcPath = request.getSwComponentPrototypePath();
        SingleValue portPath = request.getPortPrototypePath();
        String vdpValue = vdpPath.evaluate(baseCtxt, status);
        String swcValue = swcPath.evaluate(baseCtxt, status);
        String portValue = portPath.evaluate(baseCtxt, status);
        boolean isSet;
        // All three paths must evaluate to a value; if any is missing, the container is left
        // unchanged.
        if(vdpi != null && vdpValue != null && swcValue != null && portValue != null) {
            // 2. create vdpi elements
            setEnabled(vdpi, true, status);
            isSet = setVal(vdpi, DCTXT_VAR_TARGET, vdpValue, status);
            setImporterInfodata(isSet, vdpi.get(DCTXT_VAR_TARGET), status, svcEvent);
            // CONTEXT holds several references: the first setVal writes the component prototype
            // path and the second the port prototype path, which later appears as the second
            // child.
            isSet = setVal(vdpi, DCTXT_VAR_CONTEXT, swcValue, status);
            // 3. context holds the component prototype ref and the port prototype ref
            List<DCtxt> contextChildren = vdpi.get(DCTXT_VAR_CONTEXT).getChildren();
            // If CONTEXT still has no children after writing the component path, the port path is
            // not written either.
            if(!contextChildren.isEmpty()) {
                // 4. first child is contextref
                DCtxt child = contextChildren.get(0);
                setImporterInfodata(isSet, child, status, svcEvent);
                // 5. now set the port prototype ref
                isSet = setVal(vdpi, DCTXT_VAR_CONTEXT, portValue, status);
                // 6. port prototype ref is second child
                contextChildren = vdpi.get(DCTXT_VAR_CONTEXT).getChildren();
                // Relies on the second setVal having added a second child; with fewer than two
                // children this call throws.
                child = contextChildren.get(1);
                setImporterInfodata(isSet, child, status, svcEvent);
            }
        }
    }

    private void setSingleValue(DCtxt baseCtxt, DCtxt entry, SingleValue singleVal, String dCtxtVarName, APIOperationStatus status, SvcRequestsEvent svcEvent) {
        // evaluate where to find the data
        String val = singleVal.evaluate(baseCtxt, status);
        // only enable and set the variable if a value was evaluated
        boolean enabled = val != null;
        // A path that evaluates to null disables the variable instead of writing an empty value.
        boolean isSet = setEnabled(entry, dCtxtVarName, enabled, status);
        setImporterInfodata(isSet, entry.get(dCtxtVarName), status, svcEvent);
        if(enabled) {
           isSet = setString(entry, dCtxtVarName, val, status);
           try {
               // Exceptions while marking importer information are printed and swallowed so that
               // obsolete-element removal still runs.
               setImporterInfodata(isSet, entry.get(dCtxtVarName), status, svcEvent);
           } catch (Exception e) {
               e.printStackTrace();
           }
        }
        // Runs in every case, also when val is null, so values that are no longer requested are
        // cleared.
        obsolete.removeObsoleteElements(entry.get(dCtxtVarName), val, status, svcEvent);

    }

}
