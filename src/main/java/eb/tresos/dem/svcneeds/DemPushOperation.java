/*
 * Applies Dem event service requests to the Dem module configuration of a project. A "service"
 * event registers the DemEvent request schema under the dem.events descriptor. An "execute" event
 * goes through handleEventExecutionRequest: createDemEvent builds one event parameter container
 * per requested entry in the first Dem config set, including its event class and debounce subtree;
 * assignEventIds then numbers the event containers, containers are removed against the requested
 * names, and the numbering runs again. The obsolete field is shared by both methods within one
 * invocation and is replaced at the start of each doInvoke call.
 */
package eb.tresos.dem.svcneeds;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.guidedconfig.api.pushservice.AbstractPushEvent;
import dreisoft.tresos.lib2.api.log.APIOperationStatus;
import dreisoft.tresos.lib2.api.log.Log;

import eb.tresos.dem.svcneeds.internal.generated.nls.SvcDemNLS;
import eb.tresos.dem.svcneeds.internal.generated.operationstatus.SvcDemOperationStatus;
import eb.tresos.svclib.api.event.ServiceDescriptor;
import eb.tresos.svclib.api.event.SvcRequestsEvent;
import eb.tresos.svclib.api.generated.operationstatus.SvcLibApiOperationStatus;
import eb.tresos.svclib.api.pushservice.AbstractSvcRequestOperation;
import eb.tresos.svclib.api.pushservice.ObsoleteElementsOperation;
import eb.tresos.svclib.api.pushservice.ServiceManagedEntries;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * Push-service operation for Dem's event API.
 * 
 */
public class DemPushOperation extends AbstractSvcRequestOperation {

    /**
     * Used for schema registration, the provided-service check, the module-version check through
     * getAutosarMajorVersion and the managed-entries lookup, where the version 1 is passed as the
     * string "1".
     */
    public static final ServiceDescriptor SERVICE_DEM_EVENTS_1 = 
        new ServiceDescriptor("dem.events", 1, SvcDemNLS.EVENT_SERVICE(), "4.0");

    /**
     * Module type used to find the project's Dem configuration, to name the module in
     * INCOMPATIBLE_MODULE_CONFIG statuses and to build the "/Dem/" status path.
     */
    private static final String MODULE_TYPE_DEM = "Dem";

    // Dem
    private static final String DCTXT_CTR_DEM_CONFIG_SET = "DemConfigSet";
    /**
     * Container and variable names in the Dem data model, looked up by name through DCtxt.get on
     * the matching parent context.
     */
    private static final String DCTXT_CTR_DEM_EVENT_PARAMETER = "DemEventParameter";
    private static final String DCTXT_CTR_DEM_EVENT_CLASS = "DemEventClass";
    private static final String DCTXT_CTR_DEM_GENERAL = "DemGeneral";
    private static final String DCTXT_CTR_DEM_OPERATION_CYCLE = "DemOperationCycle";
    private static final String DCTXT_VAR_DEM_OPERATION_CYCLE_REF = "DemOperationCycleRef";
    private static final String DCTXT_VAR_DEM_EVENT_KIND = "DemEventKind";
    private static final String DCTXT_VAR_DEM_DEBOUNCE_TIME_PASSED_THRESHOLD = "DemDebounceTimePassedThreshold";
    private static final String DCTXT_VAR_DEM_DEBOUNCE_TIME_FAILED_THRESHOLD = "DemDebounceTimeFailedThreshold";
    private static final String DCTXT_VAR_DEM_DEBOUNCE_ALGORITHM_CLASS = "DemDebounceAlgorithmClass";
    private static final String DCTXT_VAR_DEM_DEBOUNCE_COUNTER_PASSED_THRESHOLD = "DemDebounceCounterPassedThreshold";
    private static final String DCTXT_VAR_DEM_DEBOUNCE_COUNTER_JUMP_UP_VALUE = "DemDebounceCounterJumpUpValue";
    private static final String DCTXT_VAR_DEM_DEBOUNCE_COUNTER_JUMP_UP = "DemDebounceCounterJumpUp";
    private static final String DCTXT_VAR_DEM_DEBOUNCE_COUNTER_JUMP_DOWN_VALUE = "DemDebounceCounterJumpDownValue";
    private static final String DCTXT_VAR_DEM_DEBOUNCE_COUNTER_JUMP_DOWN = "DemDebounceCounterJumpDown";
    private static final String DCTXT_VAR_DEM_DEBOUNCE_COUNTER_INCREMENT_STEP_SIZE = "DemDebounceCounterIncrementStepSize";
    private static final String DCTXT_VAR_DEM_DEBOUNCE_COUNTER_FAILED_THRESHOLD = "DemDebounceCounterFailedThreshold";
    private static final String DCTXT_VAR_DEM_DEBOUNCE_COUNTER_DECREMENT_STEP_SIZE = "DemDebounceCounterDecrementStepSize";
    private static final String DCTXT_VAR_DEM_FREEZE_FRAME_CLASS_REF = "DemFreezeFrameClassRef";
    private static final String DCTXT_VAR_DEM_EXTENDED_DATA_CLASS_REF = "DemExtendedDataClassRef";
    private static final String DCTXT_VAR_DEM_DTC_CLASS_REF = "DemDTCClassRef";
    private static final String DCTXT_VAR_DEM_CALLBACK_GET_FDC = "DemCallbackGetFDC";
    private static final String DCTXT_VAR_DEM_DEBOUNCE_COUNTER_BASED_SUPPORT = "DemDebounceCounterBasedSupport";
    private static final String DCTXT_VAR_DEM_DEBOUNCE_TIME_BASED_SUPPORT = "DemDebounceTimeBasedSupport";
    private static final String DCTXT_VAR_DEM_EVENT_ID = "DemEventId";
    private static final String DCTXT_VAR_DEM_CALLBACK_GET_FDC_FNC = "DemCallbackGetFDCFnc";
    /**
     * Choice values written into DemDebounceAlgorithmClass; after the write, the matching choice
     * container is read back through any.get to receive the algorithm's parameters.
     */
    private static final String DCTXT_CHC_DEM_DEBOUNCE_TIME_BASE = "DemDebounceTimeBase";
    private static final String DCTXT_CHC_DEM_DEBOUNCE_COUNTER_BASED = "DemDebounceCounterBased";
    private static final String DCTXT_CHC_DEM_DEBOUNCE_MONITOR_INTERNAL = "DemDebounceMonitorInternal";

    // Enums
    private static final String DIAG_EVENT_DEBOUNCE_MONITOR_INTERNAL = "DiagEventDebounceMonitorInternal";
    /**
     * Request values for the debounce algorithm. Only the counter-based and time-based strings
     * select their own branches in createDemEvent; every other value, including the
     * monitor-internal default used when the request gives none, configures the internal monitor.
     */
    private static final String DIAG_EVENT_DEBOUNCE_COUNTER_BASED = "DiagEventDebounceCounterBased";
    private static final String DIAG_EVENT_DEBOUNCE_TIME_BASED = "DiagEventDebounceTimeBased";

    // ID of EventServices requests/operation status 
    public static final String RESOURCE = "DemEvents";

    // Operation cycle default values
    private static final String DEFAULT_OPCYCLE_REF = "ASPath:/Dem/" + MODULE_TYPE_DEM + "/DemGeneral/";
    /**
     * Event kind written into every created event. The operation cycle reference is
     * DEFAULT_OPCYCLE_REF plus a cycle name: a cycle named "Cycle1" gives
     * "ASPath:/Dem/Dem/DemGeneral/Cycle1".
     */
    private static final String DEFAULT_DEM_EVENT_KIND_BSW = "DEM_EVENT_KIND_BSW";

    /**
     * Name of the config set created when DemConfigSet has no children; createDemEvent and
     * assignEventIds both create it in that case.
     */
    private static final String DEFAULT_CONFIG_SET = "DemConfigSet_0";

    /**
     * Receives each debounce value written in createDemEvent and the container removal in
     * handleEventExecutionRequest, so both calls in one invocation work on the same instance.
     */
    private ObsoleteElementsOperation obsolete = new ObsoleteElementsOperation();

    /** 
     * {@inheritDoc}
     */
    public void doInvoke(final AbstractPushEvent event) {
        
        // Events of any other type, and disabled request events, return without touching the
        // configuration or adding a status.
        if (!(event instanceof SvcRequestsEvent) || !((SvcRequestsEvent) event).isEnabled()) {
            return;
        }
        
        SvcRequestsEvent svcRequestEvent = (SvcRequestsEvent) event;
        
        // A new instance per invocation, so nothing recorded while handling an earlier event
        // carries over.
        obsolete = new ObsoleteElementsOperation();
        try {
            // Only the service and execute event types do anything; all other types fall through
            // to the empty default.
            switch (svcRequestEvent.getEventType()) {
                case service:
                    // Registers DemEvent as the schema for this service, which lets
                    // getRequestObjectFromEvent later turn the request data into a DemEvent
                    // object.
                    svcRequestEvent.addSchemaFromClass(SERVICE_DEM_EVENTS_1, DemEvent.class);
                    setEvent(svcRequestEvent);
                    break;
                case execute:
                    handleEventExecutionRequest(svcRequestEvent);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Any exception from either branch, including data model access failures, becomes an
            // unexpected-error warning on the event instead of propagating out of doInvoke.
            addUnexpectedErrorWarning(svcRequestEvent, e);
        }
    }

    /**
     * Applies the Dem event requests to the module configuration. The order is: create events,
     * assign IDs, remove containers not in the request, then renumber the events that remain.
     */
    private void handleEventExecutionRequest(SvcRequestsEvent svcEvent) {
        // Nothing is done unless this service is among those provided for the event.
        if (!svcEvent.isServiceProvided(SERVICE_DEM_EVENTS_1)) {
            return;
        }

        // Requires a Dem module configuration in the project matching the descriptor's AUTOSAR
        // major version.
        if (!hasProjectModuleConfiguration(svcEvent, MODULE_TYPE_DEM, SERVICE_DEM_EVENTS_1.getAutosarMajorVersion())) {
            return;
        }

        // The status is attached to the event before any work, so every problem reported further
        // down ends up on the event even after an early return.
        APIOperationStatus status = SvcDemOperationStatus.EVENT_SERVICE();
        svcEvent.addMessage(status);

        DCtxt moduleConfigCtxt = getModuleConfiguration(svcEvent, MODULE_TYPE_DEM);
        // Without a module configuration there is nothing to edit, and the status stays attached
        // with no entries from this method.
        if (moduleConfigCtxt == null) {
            return;
        }

        // Managed entries for this service name and version, passed to postProcessAddedEntry for
        // each event that was created.
        ServiceManagedEntries managedEntries =
            svcEvent.getManagedEntries().getServiceManagedEntries(SERVICE_DEM_EVENTS_1.getName(),
                String.valueOf(SERVICE_DEM_EVENTS_1.getVersion()));

        // May be null. In that case no events are created, but IDs are still assigned and
        // removeContainers runs with a null request object and an empty name list.
        DemEvent requests = getRequestObjectFromEvent(svcEvent, SERVICE_DEM_EVENTS_1, DemEvent.class, status);

        // Collects the name of every requested entry, including those whose creation fails, and
        // this list is what removeContainers receives.
        List<String> reqs = new LinkedList<String>();
        if (requests != null) {
            // The enable expression is evaluated against the module configuration with a default
            // of true. A disabled request returns after adding a status, so no IDs are assigned
            // and nothing is removed.
            if (!requests.isEnabled().evaluate(moduleConfigCtxt, Boolean.class, 
                    Boolean.TRUE, status)) {
                addRequestDisabledStatus(status, RESOURCE);
                return;
            }

            // create requested events
            for (DemEvent.EventEntry request: requests.getEntries(moduleConfigCtxt, status)) {
                reqs.add(request.getName());

                // Null means createDemEvent found an incompatible configuration and already added
                // a status naming the entry; post-processing is skipped for that entry only, and
                // the loop goes on.
                DCtxt event = createDemEvent(moduleConfigCtxt, request, status, svcEvent);                
                if (event != null) {
                    postProcessAddedEntry(event, request, managedEntries, status);
                }
            }

            try {
                // Writes the request object back onto the event for this service. An IOException
                // is only logged, and execution continues with ID assignment.
                svcEvent.addRequestFromObject(SERVICE_DEM_EVENTS_1, requests, true);
            } catch (IOException ioe) {
                Log.log(ioe);
            }
        }

        // First numbering, covering both the newly created and the already existing events.
        assignEventIds(moduleConfigCtxt, status, svcEvent);

        addServiceOperationStatus(status, "/" + MODULE_TYPE_DEM + "/");  
        
        DCtxt multiConfigCtr = moduleConfigCtxt.get(DCTXT_CTR_DEM_CONFIG_SET);

        // Runs only when the config set has at least one child, and uses the first child, the same
        // set createDemEvent writes into.
        if (multiConfigCtr != null && multiConfigCtr.getChildren() != null && !multiConfigCtr.getChildren().isEmpty()) {
            DCtxt eventList = multiConfigCtr.getChildren().get(0).get(DCTXT_CTR_DEM_EVENT_PARAMETER);

            // Removal can leave gaps in the IDs, so they are assigned again right after: events A,
            // B and C numbered 1, 2 and 3 become A=1 and C=2 once B is removed.
            obsolete.removeContainers(eventList, requests, reqs, status);        
            assignEventIds(moduleConfigCtxt, status, svcEvent);

            // When no event containers are left, the whole first config set is deleted.
            if (eventList.getChildren() == null || eventList.getChildren().isEmpty()) {
                multiConfigCtr.getChildren().get(0).any.delete();
            }
        }
    }

    /**
     * Returns the event container, or null after adding an INCOMPATIBLE_MODULE_CONFIG status
     * naming the request whenever a required container is missing or cannot be created. DemGeneral
     * and DemConfigSet must already exist, while the config set child, the event and its event
     * class may be created here.
     */
    private DCtxt createDemEvent(DCtxt moduleConfigCtxt, DemEvent.EventEntry request, APIOperationStatus status, SvcRequestsEvent svcEvent) {
        
        boolean isSet = false;
        String name = request.getName();

        DCtxt generalCtr = moduleConfigCtxt.get(DCTXT_CTR_DEM_GENERAL);
        if (generalCtr == null || !generalCtr.isExisting()) {
            status.addStatus(SvcLibApiOperationStatus.INCOMPATIBLE_MODULE_CONFIG(name, 
                    MODULE_TYPE_DEM));
            return null;
        }
                
        DCtxt multiConfigCtr = moduleConfigCtxt.get(DCTXT_CTR_DEM_CONFIG_SET);
        if (multiConfigCtr == null || !multiConfigCtr.isExisting()) {
            status.addStatus(SvcLibApiOperationStatus.INCOMPATIBLE_MODULE_CONFIG(name, 
                    MODULE_TYPE_DEM));
            return null;
        }

        // With no config set yet, the default one is created and marked by setImporterInfodata.
        // Otherwise the first existing set is used, and later sets are never written.
        if (multiConfigCtr.getChildren().isEmpty()) {
            multiConfigCtr = multiConfigCtr.ctr.addCtr(DEFAULT_CONFIG_SET);
            setImporterInfodata(true, multiConfigCtr, status, svcEvent);
        } else {
            multiConfigCtr = multiConfigCtr.getChildren().get(0);
        }

        if (multiConfigCtr == null || !multiConfigCtr.isExisting()) {
            status.addStatus(SvcLibApiOperationStatus.INCOMPATIBLE_MODULE_CONFIG(name, 
                    MODULE_TYPE_DEM));
            return null;
        }

        DCtxt eventList = multiConfigCtr.get(DCTXT_CTR_DEM_EVENT_PARAMETER);
        if (eventList == null) {
            status.addStatus(SvcLibApiOperationStatus.INCOMPATIBLE_MODULE_CONFIG(name, 
                    MODULE_TYPE_DEM));
            return null;
        }

        // Every request value is evaluated against the request's base context before anything is
        // written, even values the chosen algorithm does not use. Defaults are the internal
        // monitor, 1 for the counter values, false for both jump flags and 1.0 for the time
        // thresholds.
        DCtxt baseCtxt = request.getBaseCtxt();
        String debounceAlgorithm = request.getDiagEventDebounceAlgorithm()
            .evaluate(baseCtxt, String.class, DIAG_EVENT_DEBOUNCE_MONITOR_INTERNAL, status);     
        Long counterDecrementStepSize = request.getCounterDecrementStepSize()
            .evaluate(baseCtxt, Long.class, new Long(1), status);
        Long counterFailedThreshold = request.getCounterFailedThreshold()
            .evaluate(baseCtxt, Long.class, new Long(1), status);
        Long counterIncrementStepSize = request.getCounterIncrementStepSize()
            .evaluate(baseCtxt, Long.class, new Long(1), status);
        Boolean counterJumpDown = request.getCounterJumpDown()
            .evaluate(baseCtxt, Boolean.class, Boolean.FALSE, status);
        Long counterJumpDownValue = request.getCounterJumpDownValue()
            .evaluate(baseCtxt, Long.class, new Long(1), status);
        Boolean counterJumpUp = request.getCounterJumpUp()
            .evaluate(baseCtxt, Boolean.class, Boolean.FALSE, status);
        Long counterJumpUpValue = request.getCounterJumpUpValue()
            .evaluate(baseCtxt, Long.class, new Long(1), status);
        Long counterPassedThreshold = request.getCounterPassedThreshold()
            .evaluate(baseCtxt, Long.class, new Long(1), status);
        Double timeFailedThreshold = request.getTimeFailedThreshold()
            .evaluate(baseCtxt, Double.class, new Double(1), status);
        Double timePassedThreshold = request.getTimePassedThreshold()
            .evaluate(baseCtxt, Double.class, new Double(1), status);
        
        // Add event
        DCtxt eventCtr = getOrCreateContainer(eventList, null, name, status);
        // The container is looked up or created by the entry name, so a repeated request with the
        // same name updates the existing event instead of adding a second one.
        if (eventCtr == null || !eventCtr.isExisting()) {
            status.addStatus(SvcLibApiOperationStatus.INCOMPATIBLE_MODULE_CONFIG(name, 
                    MODULE_TYPE_DEM));
            return null;
        }
            
        // Set relative variables and sub-containers
        isSet = setString(eventCtr, DCTXT_VAR_DEM_EVENT_KIND, DEFAULT_DEM_EVENT_KIND_BSW, status);
        // Each write is followed by setImporterInfodata on the same element with the boolean the
        // write returned; the same pairing repeats for every variable below.
        setImporterInfodata(isSet, eventCtr.get(DCTXT_VAR_DEM_EVENT_KIND), status, svcEvent);

        // The DTC, extended data and freeze frame class references are each passed to setEnabled
        // with false.
        isSet = setEnabled(eventCtr, DCTXT_VAR_DEM_DTC_CLASS_REF, false, status);
        setImporterInfodata(isSet, eventCtr.get(DCTXT_VAR_DEM_DTC_CLASS_REF), status, svcEvent);
        
        isSet = setEnabled(eventCtr, DCTXT_VAR_DEM_EXTENDED_DATA_CLASS_REF, false, status);
        setImporterInfodata(isSet, eventCtr.get(DCTXT_VAR_DEM_EXTENDED_DATA_CLASS_REF), status, svcEvent);
        
        isSet = setEnabled(eventCtr, DCTXT_VAR_DEM_FREEZE_FRAME_CLASS_REF, false, status);
        setImporterInfodata(isSet, eventCtr.get(DCTXT_VAR_DEM_FREEZE_FRAME_CLASS_REF), status, svcEvent);
        
        // The event class container holds the operation cycle reference and the debounce algorithm
        // choice.
        DCtxt eventClassCtr = getOrCreateContainer(eventCtr, null, DCTXT_CTR_DEM_EVENT_CLASS, status);
        if (eventClassCtr == null || !eventClassCtr.isExisting()) {
            status.addStatus(SvcLibApiOperationStatus.INCOMPATIBLE_MODULE_CONFIG(name, 
                    MODULE_TYPE_DEM));
            return null;
        }
        
        // The cycle name is taken from the DemOperationCycle container under DemGeneral and
        // appended to DEFAULT_OPCYCLE_REF.
        DCtxt opCycle = generalCtr.get(DCTXT_CTR_DEM_OPERATION_CYCLE);
        String demOperationCycleName = opCycle.any.getName();

        isSet = setString(eventClassCtr, DCTXT_VAR_DEM_OPERATION_CYCLE_REF, 
            DEFAULT_OPCYCLE_REF + demOperationCycleName, status);    
        setImporterInfodata(isSet, eventClassCtr.get(DCTXT_VAR_DEM_OPERATION_CYCLE_REF), status, svcEvent);


        // Compares the evaluated string exactly, so any other value, including a different
        // spelling of the two names, takes the internal-monitor branch.
        if (DIAG_EVENT_DEBOUNCE_COUNTER_BASED.equals(debounceAlgorithm)) {
            // Configure counter-based debouncing
            isSet = setString(eventClassCtr, DCTXT_VAR_DEM_DEBOUNCE_ALGORITHM_CLASS, DCTXT_CHC_DEM_DEBOUNCE_COUNTER_BASED, status);
            setImporterInfodata(isSet, eventClassCtr.get(DCTXT_VAR_DEM_DEBOUNCE_ALGORITHM_CLASS), status, svcEvent);
            // The choice container is read back under the same variable name just written, and the
            // counter parameters go into it.
            DCtxt counterBasedCtr = eventClassCtr.any.get(DCTXT_VAR_DEM_DEBOUNCE_ALGORITHM_CLASS);
            if (counterBasedCtr == null || !counterBasedCtr.isExisting()) {
                status.addStatus(SvcLibApiOperationStatus.INCOMPATIBLE_MODULE_CONFIG(name, MODULE_TYPE_DEM));
                return null;
            }

            isSet = setInteger(counterBasedCtr, DCTXT_VAR_DEM_DEBOUNCE_COUNTER_DECREMENT_STEP_SIZE, counterDecrementStepSize, status);
            setImporterInfodata(isSet, counterBasedCtr.get(DCTXT_VAR_DEM_DEBOUNCE_COUNTER_DECREMENT_STEP_SIZE), status, svcEvent);
            // Each written counter value is then passed with its element to
            // removeObsoleteElements; the same triple of calls repeats for all seven counter
            // parameters.
            obsolete.removeObsoleteElements(counterBasedCtr.get(DCTXT_VAR_DEM_DEBOUNCE_COUNTER_DECREMENT_STEP_SIZE), counterDecrementStepSize, status, svcEvent);

            isSet = setInteger(counterBasedCtr, DCTXT_VAR_DEM_DEBOUNCE_COUNTER_FAILED_THRESHOLD, counterFailedThreshold, status);
            setImporterInfodata(isSet, counterBasedCtr.get(DCTXT_VAR_DEM_DEBOUNCE_COUNTER_FAILED_THRESHOLD), status, svcEvent);
            obsolete.removeObsoleteElements(counterBasedCtr.get(DCTXT_VAR_DEM_DEBOUNCE_COUNTER_FAILED_THRESHOLD), counterFailedThreshold, status, svcEvent);

            isSet = setInteger(counterBasedCtr, DCTXT_VAR_DEM_DEBOUNCE_COUNTER_INCREMENT_STEP_SIZE, counterIncrementStepSize, status);
            setImporterInfodata(isSet, counterBasedCtr.get(DCTXT_VAR_DEM_DEBOUNCE_COUNTER_INCREMENT_STEP_SIZE), status, svcEvent);
            obsolete.removeObsoleteElements(counterBasedCtr.get(DCTXT_VAR_DEM_DEBOUNCE_COUNTER_INCREMENT_STEP_SIZE), counterIncrementStepSize, status, svcEvent);

            isSet = setBoolean(counterBasedCtr, DCTXT_VAR_DEM_DEBOUNCE_COUNTER_JUMP_DOWN, counterJumpDown, status);
            setImporterInfodata(isSet, counterBasedCtr.get(DCTXT_VAR_DEM_DEBOUNCE_COUNTER_JUMP_DOWN), status, svcEvent);
            obsolete.removeObsoleteElements(counterBasedCtr.get(DCTXT_VAR_DEM_DEBOUNCE_COUNTER_JUMP_DOWN), counterJumpDown, status, svcEvent);

            isSet = setInteger(counterBasedCtr, DCTXT_VAR_DEM_DEBOUNCE_COUNTER_JUMP_DOWN_VALUE, counterJumpDownValue, status);
            setImporterInfodata(isSet, counterBasedCtr.get(DCTXT_VAR_DEM_DEBOUNCE_COUNTER_JUMP_DOWN_VALUE), status, svcEvent);
            obsolete.removeObsoleteElements(counterBasedCtr.get(DCTXT_VAR_DEM_DEBOUNCE_COUNTER_JUMP_DOWN_VALUE), counterJumpDownValue, status, svcEvent);

            isSet = setBoolean(counterBasedCtr, DCTXT_VAR_DEM_DEBOUNCE_COUNTER_JUMP_UP, counterJumpUp, status);
            setImporterInfodata(isSet, counterBasedCtr.get(DCTXT_VAR_DEM_DEBOUNCE_COUNTER_JUMP_UP), status, svcEvent);
            obsolete.removeObsoleteElements(counterBasedCtr.get(DCTXT_VAR_DEM_DEBOUNCE_COUNTER_JUMP_UP), counterJumpUp, status, svcEvent);

            isSet = setInteger(counterBasedCtr, DCTXT_VAR_DEM_DEBOUNCE_COUNTER_JUMP_UP_VALUE, counterJumpUpValue, status);
            setImporterInfodata(isSet, counterBasedCtr.get(DCTXT_VAR_DEM_DEBOUNCE_COUNTER_JUMP_UP_VALUE), status, svcEvent);
            obsolete.removeObsoleteElements(counterBasedCtr.get(DCTXT_VAR_DEM_DEBOUNCE_COUNTER_JUMP_UP_VALUE), counterJumpUpValue, status, svcEvent);

            isSet = setInteger(counterBasedCtr, DCTXT_VAR_DEM_DEBOUNCE_COUNTER_PASSED_THRESHOLD, counterPassedThreshold, status);
            setImporterInfodata(isSet, counterBasedCtr.get(DCTXT_VAR_DEM_DEBOUNCE_COUNTER_PASSED_THRESHOLD), status, svcEvent);
            obsolete.removeObsoleteElements(counterBasedCtr.get(DCTXT_VAR_DEM_DEBOUNCE_COUNTER_PASSED_THRESHOLD), counterPassedThreshold, status, svcEvent);
            
            // Counter-based support in DemGeneral is set to true whenever any event uses it, and
            // nothing in this file sets it back to false.
            isSet = setBoolean(generalCtr, DCTXT_VAR_DEM_DEBOUNCE_COUNTER_BASED_SUPPORT, true, status);
            setImporterInfodata(isSet, generalCtr.get(DCTXT_VAR_DEM_DEBOUNCE_COUNTER_BASED_SUPPORT), status, svcEvent);
        } else if (DIAG_EVENT_DEBOUNCE_TIME_BASED.equals(debounceAlgorithm)) {
            // Configure time-based debouncing
            isSet = setString(eventClassCtr, DCTXT_VAR_DEM_DEBOUNCE_ALGORITHM_CLASS, DCTXT_CHC_DEM_DEBOUNCE_TIME_BASE, status);
            setImporterInfodata(isSet, eventClassCtr.get(DCTXT_VAR_DEM_DEBOUNCE_ALGORITHM_CLASS), status, svcEvent);
            // Same read-back as in the counter branch, this time holding the time thresholds.
            DCtxt timeBasedCtr = eventClassCtr.any.get(DCTXT_VAR_DEM_DEBOUNCE_ALGORITHM_CLASS);
            if (timeBasedCtr == null || !timeBasedCtr.isExisting()) {
                status.addStatus(SvcLibApiOperationStatus.INCOMPATIBLE_MODULE_CONFIG(name, MODULE_TYPE_DEM));
                return null;
            }
            
            // The time thresholds are written with setFloat from the evaluated Double values.
            isSet = setFloat(timeBasedCtr, DCTXT_VAR_DEM_DEBOUNCE_TIME_FAILED_THRESHOLD, timeFailedThreshold, status);
            setImporterInfodata(isSet, timeBasedCtr.get(DCTXT_VAR_DEM_DEBOUNCE_TIME_FAILED_THRESHOLD), status, svcEvent);
            obsolete.removeObsoleteElements(timeBasedCtr.get(DCTXT_VAR_DEM_DEBOUNCE_TIME_FAILED_THRESHOLD), timeFailedThreshold, status, svcEvent);

            isSet = setFloat(timeBasedCtr, DCTXT_VAR_DEM_DEBOUNCE_TIME_PASSED_THRESHOLD, timePassedThreshold, status);
            setImporterInfodata(isSet, timeBasedCtr.get(DCTXT_VAR_DEM_DEBOUNCE_TIME_PASSED_THRESHOLD), status, svcEvent);
            obsolete.removeObsoleteElements(timeBasedCtr.get(DCTXT_VAR_DEM_DEBOUNCE_TIME_PASSED_THRESHOLD), timePassedThreshold, status, svcEvent);

            // Time-based support in DemGeneral is set to true in the same way as the counter-based
            // flag.
            isSet = setBoolean(generalCtr, DCTXT_VAR_DEM_DEBOUNCE_TIME_BASED_SUPPORT, true, status);
            setImporterInfodata(isSet, generalCtr.get(DCTXT_VAR_DEM_DEBOUNCE_TIME_BASED_SUPPORT), status, svcEvent);
        } else {
            //Configure DemDebounceMonitorInternal

            isSet = setString(eventClassCtr, DCTXT_VAR_DEM_DEBOUNCE_ALGORITHM_CLASS, DCTXT_CHC_DEM_DEBOUNCE_MONITOR_INTERNAL, status);
            setImporterInfodata(isSet, eventClassCtr.get(DCTXT_VAR_DEM_DEBOUNCE_ALGORITHM_CLASS), status, svcEvent);
            // The internal-monitor choice needs no parameters from the request; only its FDC
            // callback settings are adjusted below.
            DCtxt internalCtr = eventClassCtr.any.get(DCTXT_VAR_DEM_DEBOUNCE_ALGORITHM_CLASS);
            if (internalCtr == null || !internalCtr.isExisting()) {
                status.addStatus(SvcLibApiOperationStatus.INCOMPATIBLE_MODULE_CONFIG(name, MODULE_TYPE_DEM));
                return null;
            }

            // The callback container may be absent, and then the callback settings are skipped.
            DCtxt callbackCtr = internalCtr.get(DCTXT_VAR_DEM_CALLBACK_GET_FDC);
            if (callbackCtr != null) {
                isSet = setEnabled(callbackCtr, DCTXT_VAR_DEM_CALLBACK_GET_FDC_FNC, false, status);
                setImporterInfodata(isSet, callbackCtr.get(DCTXT_VAR_DEM_CALLBACK_GET_FDC_FNC), status, svcEvent);

                // If the function variable is still disabled after the setEnabled call, the
                // callback container itself is disabled as well, and that change is recorded
                // through setImporterInfodata.
                if (!callbackCtr.any.isEnabled(DCTXT_VAR_DEM_CALLBACK_GET_FDC_FNC)) {
                    isSet = callbackCtr.any.setEnable(false);
                    setImporterInfodata(isSet, callbackCtr, status, svcEvent);
                }
            }
        }

        // Returned so that handleEventExecutionRequest can post-process the created entry.
        return eventCtr;
    }

    /**
     * Numbers every event container in the first config set with consecutive IDs in the order
     * getEntries returns them, overwriting any IDs already present.
     */
    private void assignEventIds(DCtxt configDCtxt, APIOperationStatus status, SvcRequestsEvent svcEvent) {
        DCtxt multiConfigCtr = configDCtxt.get(DCTXT_CTR_DEM_CONFIG_SET);
        if (multiConfigCtr == null || !multiConfigCtr.isExisting()) {
            return;
        }

        // Like createDemEvent, this creates the default config set when none exists, but without
        // calling setImporterInfodata for it.
        if (multiConfigCtr.getChildren().isEmpty()) {
            multiConfigCtr = multiConfigCtr.ctr.addCtr(DEFAULT_CONFIG_SET);
        } else {
            multiConfigCtr = multiConfigCtr.getChildren().get(0);
        }

        if (multiConfigCtr == null || !multiConfigCtr.isExisting()) {
            return;
        }

        DCtxt eventList = multiConfigCtr.get(DCTXT_CTR_DEM_EVENT_PARAMETER);
        if (eventList == null) {
            return;
        }
        

        boolean isSet = false;
        // Counting starts at 1, so three event containers get IDs 1, 2 and 3.
        long i = 1;
        for (DCtxt event: eventList.any.getEntries()) {
            isSet = setInteger(event, DCTXT_VAR_DEM_EVENT_ID, i, status);
            setImporterInfodata(isSet, event.get(DCTXT_VAR_DEM_EVENT_ID), status, svcEvent);
            i++;
        }
    }
}
