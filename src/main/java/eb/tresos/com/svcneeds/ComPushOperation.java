/*
 * Applies Com signal and signal-group service requests to the Com module configuration. doInvoke
 * handles only enabled SvcRequestsEvent instances: the service phase registers the request
 * schemas, and the execute phase processes signal requests and then signal-group requests. Each
 * processing method checks that its service is provided and a Com module is configured. It then
 * builds or updates one container per request entry, writes the request back to the event, and
 * sweeps existing containers that no entry names. Every parameter write goes through setParam or
 * setNode, which share the obsolete field; doInvoke replaces that field with a new instance for
 * each enabled event.
 */
package eb.tresos.com.svcneeds;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.guidedconfig.api.pushservice.AbstractPushEvent;
import dreisoft.tresos.lib2.api.log.APIOperationStatus;
import dreisoft.tresos.lib2.api.log.Log;

import eb.tresos.com.svcneeds.internal.generated.nls.SvcComNLS;
import eb.tresos.com.svcneeds.internal.generated.operationstatus.SvcComOperationStatus;
import eb.tresos.svclib.api.event.ServiceDescriptor;
import eb.tresos.svclib.api.event.SingleValue;
import eb.tresos.svclib.api.event.SvcRequestsEvent;
import eb.tresos.svclib.api.pushservice.AbstractSvcRequestOperation;
import eb.tresos.svclib.api.pushservice.ObsoleteElementsOperation;
import eb.tresos.svclib.api.pushservice.ServiceManagedEntries;

import java.io.IOException;
import java.util.List;

public class ComPushOperation extends AbstractSvcRequestOperation {

    /**
     * The name and version of this descriptor key the managed entries and the registered request.
     * Its AUTOSAR major version is what processComSignalRequests passes to
     * hasProjectModuleConfiguration.
     */
    public static final ServiceDescriptor SERVICE_COM_SIGNAL_1 = new ServiceDescriptor("com.signals", 1,
            SvcComNLS.SIGNAL_SERVICE(), "4.0");
    public static final ServiceDescriptor SERVICE_COM_SIGNALGROUP_1 = new ServiceDescriptor("com.signalGroups", 1,
            SvcComNLS.SIGNALGROUP_SERVICE(), "4.0");

    private static final String MODULE_TYPE_COM = "Com";
    /**
     * Container name under the ComConfig instance; it is also used to build the status path
     * "/ComSignal/" passed to addServiceOperationStatus.
     */
    private static final String DCTXT_CTR_SIGNAL = "ComSignal";
    private static final String DCTXT_VAR_SIGNAL_DATAINVALIDACTION = "ComDataInvalidAction";
    private static final String DCTXT_VAR_SIGNAL_DATAINVALIDVALUE = "ComSignalDataInvalidValue";
    private static final String DCTXT_VAR_SIGNAL_INITVALUE = "ComSignalInitValue";
    private static final String DCTXT_VAR_SIGNAL_RXDATATIMEOUTACTION = "ComRxDataTimeoutAction";
    private static final String DCTXT_VAR_SIGNAL_ERRORNOTIFICATION = "ComErrorNotification";
    private static final String DCTXT_VAR_SIGNAL_TIMEOUTNOTIFICATION = "ComTimeoutNotification";
    private static final String DCTXT_VAR_SIGNAL_INVALIDNOTIFICATION = "ComInvalidNotification";
    private static final String DCTXT_VAR_SIGNAL_NOTIFICATION = "ComNotification";
    private static final String DCTXT_VAR_SIGNAL_TIMEOUT = "ComTimeout";
    private static final String DCTXT_CTR_SIGNALGROUP = "ComSignalGroup";
    private static final String DCTXT_CTR_COMCONFIG = "ComConfig";
    private static final String DCTXT_CTR_GROUPSIGNAL = "ComGroupSignal";
    /**
     * Sub-container inside each signal or group signal that holds the filter parameters below;
     * they are written only when its any.isEnabled() is true.
     */
    private static final String DCTXT_CTR_COM_FILTER = "ComFilter";
    private static final String DCTXT_VAR_SIGNAL_FILTER_ALGORITHM = "ComFilterAlgorithm";
    private static final String DCTXT_VAR_SIGNAL_FILTER_MASK = "ComFilterMask";
    private static final String DCTXT_VAR_SIGNAL_FILTER_MAX = "ComFilterMax";
    private static final String DCTXT_VAR_SIGNAL_FILTER_MIN = "ComFilterMin";
    private static final String DCTXT_VAR_SIGNAL_FILTER_OFFSET = "ComFilterOffset";
    private static final String DCTXT_VAR_SIGNAL_FILTER_PERIOD = "ComFilterPeriod";
    private static final String DCTXT_VAR_SIGNAL_FILTER_X = "ComFilterX";


    /**
     * Resource names reported by addRequestDisabledStatus when a request evaluates as disabled.
     */
    public static final String RSOURCE_SIGNALGROUPS = "ComSignalGroups";
    public static final String RESOURCE_SIGNAL = "ComSignal";
    
    /**
     * The initializer only covers calls made before the first event; doInvoke replaces it for each
     * enabled event before either service is processed, so signals and groups of one event share
     * one instance.
     */
    private ObsoleteElementsOperation obsolete = new ObsoleteElementsOperation();

    @Override
    public void doInvoke(AbstractPushEvent event) {

        // Any other event type, or a disabled event, returns without touching the configuration or
        // the obsolete field.
        if (event instanceof SvcRequestsEvent && ((SvcRequestsEvent) event).isEnabled()) {
            SvcRequestsEvent svcRequestEvent = (SvcRequestsEvent) event;
            obsolete = new ObsoleteElementsOperation();
            try {
                switch (svcRequestEvent.getEventType()) {
                // Service phase: both request classes are registered as schemas before setEvent
                // stores the event.
                case service:
                    svcRequestEvent.addSchemaFromClass(SERVICE_COM_SIGNAL_1, ComSignal.class);
                    svcRequestEvent.addSchemaFromClass(SERVICE_COM_SIGNALGROUP_1, ComSignalGroup.class);
                    setEvent(svcRequestEvent);
                    break;
                // Execute phase: signals are processed before signal groups, and each method
                // returns early on its own without stopping the other.
                case execute:
                    processComSignalRequests(svcRequestEvent);
                    processComSignalGroupRequests(svcRequestEvent);
                    break;
                default:
                    // ignore
                    break;
                }
            } catch (Exception e) {
                // Every exception ends up here as a warning on the event rather than propagating.
                addUnexpectedErrorWarning(svcRequestEvent, e);
            }
        }
    }


    /**
     * Early returns before the status is created leave no message on the event; later returns
     * leave the message but skip addServiceOperationStatus.
     */
    private void processComSignalRequests(SvcRequestsEvent svcEvent) {
    	
    	  // check if service is in the list of provided services
        if (!svcEvent.isServiceProvided(SERVICE_COM_SIGNAL_1)) {
            return;
        }

        // check if there are any modules of given type configured
        if (!hasProjectModuleConfiguration(svcEvent, MODULE_TYPE_COM, SERVICE_COM_SIGNAL_1.getAutosarMajorVersion())) {
            return;
        }

        // The status is added to the event first and then passed to every later step, which record
        // their results in it.
        APIOperationStatus status = SvcComOperationStatus.SIGNAL_SERVICE();
        svcEvent.addMessage(status);

        DCtxt moduleConfigCtxt = getModuleConfiguration(svcEvent, MODULE_TYPE_COM);
        if (moduleConfigCtxt == null) {
            return;
        }
        
        // Entries are looked up by service name and by the version turned into text, so version 1
        // becomes "1".
        ServiceManagedEntries managedEntries = svcEvent.getManagedEntries().getServiceManagedEntries(SERVICE_COM_SIGNAL_1.getName(),
                String.valueOf(SERVICE_COM_SIGNAL_1.getVersion()));
      ComSignal requests = getRequestObjectFromEvent(svcEvent, SERVICE_COM_SIGNAL_1, ComSignal.class, status);
      // getComConfigCtr creates "ComConfig_0" when no ComConfig instance exists; comSignals is
      // resolved once here for the sweep below.
      DCtxt comConfigCtxt = getComConfigCtr(moduleConfigCtxt,status);
      DCtxt comSignals = comConfigCtxt == null ? null : comConfigCtxt.get(DCTXT_CTR_SIGNAL);
      if(requests != null){
    	  // Evaluated against the module configuration with a default of true; a disabled request
    	  // returns before creating entries, writing the request back or sweeping, and without
    	  // addServiceOperationStatus.
    	  if(!requests.isEnabled().evaluate(moduleConfigCtxt, Boolean.class, Boolean.TRUE, status)) {                  
              addRequestDisabledStatus(status, RESOURCE_SIGNAL);
              return;
          }
      
      // Each entry creates or updates the ComSignal container of the same name; a null result from
      // createSignal skips postProcessAddedEntry for that entry only.
      for(ComSignal.SignalEntry request : requests.getEntries(moduleConfigCtxt, status)){	
    	  DCtxt entry = createSignal(moduleConfigCtxt, request,status, svcEvent);
    	if (entry != null) {
    		postProcessAddedEntry(entry, request, managedEntries, status);
          }
      }
   
      try {
          // An IOException is only logged, so the sweep below and the final status still run.
          svcEvent.addRequestFromObject(SERVICE_COM_SIGNAL_1, requests, true);
      } catch (IOException ioe) {
          Log.log(ioe);
      }
      }
        // Sweep: a container is passed to removeComNotifications when there is no request at all
        // or no entry has its name; with containers A and B and one entry A, only B is processed.
        // getEntries is evaluated again for every container.
        if(comSignals != null && comSignals.getChildren() != null){
      for(DCtxt comContainer : comSignals.getChildren()){
    	  if (requests == null){
    		  obsolete.removeComNotifications(comContainer, status, svcEvent);
    	  } else if (requests.getEntries(moduleConfigCtxt, status).isEmpty() || requests.getEntries(moduleConfigCtxt, status).stream().noneMatch(entry -> comContainer.getName().equals(entry.getName()))){
    		  obsolete.removeComNotifications(comContainer, status, svcEvent);
      }
      }
        }
        addServiceOperationStatus(status, "/"+DCTXT_CTR_SIGNAL+"/");
    }
     
    
    /**
     * Returns null when there is no ComConfig instance or getOrCreateContainer gives null;
     * otherwise it returns the signal container after writing every requested parameter into it.
     */
    private DCtxt createSignal(DCtxt moduleConfigCtxt, ComSignal.SignalEntry request, APIOperationStatus status, SvcRequestsEvent svcEvent) {
    	DCtxt comConfigCtxt = getComConfigCtr(moduleConfigCtxt, status);

        if (comConfigCtxt == null) {
            return null;
        }
    
    
    DCtxt signalCtxt = getOrCreateContainer(comConfigCtxt, DCTXT_CTR_SIGNAL, request.getName(), status);
   if(signalCtxt != null)
   {
    					// Filter Starts
    DCtxt comFilter = signalCtxt.get(DCTXT_CTR_COM_FILTER);	
       // Read before the filter block because the notification and timeout values below are
       // evaluated against the same base context.
       DCtxt baseCtxt = request.getBaseCtxt();
    // With the filter container disabled, none of its parameters are written or passed to obsolete
    // removal.
    if (comFilter.any.isEnabled()) {

       String value = request.getFilterAlgorithm().evaluate(baseCtxt, status);
       boolean isSet;
       // The algorithm is written only when it is non-null, but obsolete removal runs either way
       // and receives the value, null included.
       if(value !=null){       
       isSet = setString(comFilter, DCTXT_VAR_SIGNAL_FILTER_ALGORITHM, value, status);
       setImporterInfodata(isSet, comFilter.get(DCTXT_VAR_SIGNAL_FILTER_ALGORITHM), status, svcEvent);}
       obsolete.removeObsoleteElements(comFilter.get(DCTXT_VAR_SIGNAL_FILTER_ALGORITHM), value, status, svcEvent);
       
       // Each numeric filter parameter is decoded and written by setNode.
       setNode(comFilter, request.getFilterMask(), DCTXT_VAR_SIGNAL_FILTER_MASK, status, baseCtxt,  svcEvent);
       setNode(comFilter, request.getFilterMax(), DCTXT_VAR_SIGNAL_FILTER_MAX, status, baseCtxt,   svcEvent);
       setNode(comFilter, request.getFilterMin(), DCTXT_VAR_SIGNAL_FILTER_MIN, status, baseCtxt,   svcEvent);
       setNode(comFilter, request.getFilterOffset(), DCTXT_VAR_SIGNAL_FILTER_OFFSET, status, baseCtxt,   svcEvent);
       setNode(comFilter, request.getFilterPeriod(), DCTXT_VAR_SIGNAL_FILTER_PERIOD, status, baseCtxt,   svcEvent);
       setNode(comFilter, request.getFilterX(), DCTXT_VAR_SIGNAL_FILTER_X, status, baseCtxt,   svcEvent);
    }
    	// Filter Ends
    	
    	
    String value = request.getNotification().evaluate(baseCtxt, status);
    // A null notification disables the parameter instead of writing an empty string.
    setParam(signalCtxt, status, value, DCTXT_VAR_SIGNAL_NOTIFICATION, svcEvent);
    
    // Evaluated with "" as default; an empty or unknown name makes valueOf throw, so value becomes
    // null and setParam disables the parameter. For example, "" gives a null action and a disabled
    // ComDataInvalidAction.
    value = request.getDataInvalidAction().evaluate(baseCtxt, String.class, "", status);
    ComSignal.SignalEntry.DATA_INVALID_ACTION dataInvalidAction;   
    try {
    	dataInvalidAction = ComSignal.SignalEntry.DATA_INVALID_ACTION.valueOf(value);
    } catch (IllegalArgumentException iae) {
    	value = null;
    	dataInvalidAction = null;
    }
    
    setParam(signalCtxt, status, value, DCTXT_VAR_SIGNAL_DATAINVALIDACTION, svcEvent);


    // The invalid notification is written and passed to obsolete removal only when the action is
    // NOTIFY; for any other action the parameter is left as it is.
    if (dataInvalidAction == ComSignal.SignalEntry.DATA_INVALID_ACTION.NOTIFY) {
        value = request.getInvalidNotification().evaluate(baseCtxt, status);
	    if(value != null){
	      boolean isSet = setString(signalCtxt, DCTXT_VAR_SIGNAL_INVALIDNOTIFICATION, value, status);
	       setImporterInfodata(isSet, signalCtxt.get(DCTXT_VAR_SIGNAL_INVALIDNOTIFICATION), status, svcEvent);}
           obsolete.removeObsoleteElements(signalCtxt.get(DCTXT_VAR_SIGNAL_INVALIDNOTIFICATION), value, status, svcEvent);
  } 

	  value = request.getTimeoutNotification().evaluate(baseCtxt, status);
	  setParam(signalCtxt, status, value, DCTXT_VAR_SIGNAL_TIMEOUTNOTIFICATION, svcEvent);
    
    value = request.getErrorNotification().evaluate(baseCtxt, status);
	  setParam(signalCtxt, status, value, DCTXT_VAR_SIGNAL_ERRORNOTIFICATION, svcEvent);
    
    value = request.getInitValue().evaluate(baseCtxt, status);
	  setParam(signalCtxt, status, value, DCTXT_VAR_SIGNAL_INITVALUE, svcEvent);
      
      value = request.getRxDataTimeoutAction().evaluate(baseCtxt, status);
	  setParam(signalCtxt, status, value, DCTXT_VAR_SIGNAL_RXDATATIMEOUTACTION, svcEvent);
      
      value = request.getDataInvalidValue().evaluate(baseCtxt, status);
	  setParam(signalCtxt, status, value, DCTXT_VAR_SIGNAL_DATAINVALIDVALUE, svcEvent);
      
      // A missing timeout gives null, which disables the parameter; the float is written only when
      // present. Obsolete removal receives the Double itself, not a string.
      Double timeOut = request.getTimeout().evaluate(baseCtxt, Double.class, null, status);
	  boolean enabled = timeOut != null;
	  boolean isSet = setEnabled(signalCtxt, DCTXT_VAR_SIGNAL_TIMEOUT, enabled, status);
      setImporterInfodata(isSet, signalCtxt.get(DCTXT_VAR_SIGNAL_TIMEOUT), status, svcEvent);
      if (enabled) {
	    	 isSet = setFloat(signalCtxt, DCTXT_VAR_SIGNAL_TIMEOUT, timeOut, status);
	    	 setImporterInfodata(isSet, signalCtxt.get(DCTXT_VAR_SIGNAL_TIMEOUT), status, svcEvent);
	    	 }         
      obsolete.removeObsoleteElements(signalCtxt.get(DCTXT_VAR_SIGNAL_TIMEOUT), timeOut, status, svcEvent);

   }
   // Also returns null when getOrCreateContainer gave null, so the caller then skips
   // postProcessAddedEntry.
   return signalCtxt;
   
}
    

    
    
 /**
  * Mirrors processComSignalRequests for signal groups, with the group descriptor, status, resource
  * name and the "/ComSignalGroup/" status path.
  */
 private void processComSignalGroupRequests(SvcRequestsEvent svcEvent) {
    	
    	  // check if service is in the list of provided services
        if (!svcEvent.isServiceProvided(SERVICE_COM_SIGNALGROUP_1)) {
            return;
        }

        // check if there are any modules of given type configured
        if (!hasProjectModuleConfiguration(svcEvent, MODULE_TYPE_COM, SERVICE_COM_SIGNALGROUP_1.getAutosarMajorVersion())) {
            return;
        }

        APIOperationStatus status = SvcComOperationStatus.SIGNALGROUP_SERVICE();
        svcEvent.addMessage(status);

        DCtxt moduleConfigCtxt = getModuleConfiguration(svcEvent, MODULE_TYPE_COM);
        if (moduleConfigCtxt == null) {
            return;
        }
        
        ServiceManagedEntries managedEntries = svcEvent.getManagedEntries().getServiceManagedEntries(SERVICE_COM_SIGNALGROUP_1.getName(),
                String.valueOf(SERVICE_COM_SIGNALGROUP_1.getVersion()));
        
        ComSignalGroup requests = getRequestObjectFromEvent(svcEvent, SERVICE_COM_SIGNALGROUP_1, ComSignalGroup.class, status);
        DCtxt comConfigCtxt = getComConfigCtr(moduleConfigCtxt,status);
        DCtxt comSignalGroups = comConfigCtxt == null ? null : comConfigCtxt.get(DCTXT_CTR_SIGNALGROUP);
      
      if(requests != null){
    	  // A disabled group request returns before any container is touched, just as for signals.
    	  if(!requests.isEnabled().evaluate(moduleConfigCtxt, Boolean.class, Boolean.TRUE, status)) {                  
              addRequestDisabledStatus(status, RSOURCE_SIGNALGROUPS);
              return;
          }
    	
    	
      // A null result from createSignalGroup skips postProcessAddedEntry for that entry only.
      for(ComSignalGroup.SignalGroupEntry request : requests.getEntries(moduleConfigCtxt, status)){
    	  DCtxt entry = createSignalGroup(moduleConfigCtxt, request,status, svcEvent);
      	if (entry != null) {
      		postProcessAddedEntry(entry, request, managedEntries, status);
            }
      }     
      
      try {
          svcEvent.addRequestFromObject(SERVICE_COM_SIGNALGROUP_1, requests, true);
      } catch (IOException ioe) {
          Log.log(ioe);
      }
      }
     // Same sweep as for signals: group containers with no matching entry name, or all of them
     // when there is no request, go to removeComNotifications.
     if(comSignalGroups != null && comSignalGroups.getChildren() != null){
      for(DCtxt comContainer : comSignalGroups.getChildren()){
    	  if (requests == null){
    		  obsolete.removeComNotifications(comContainer, status, svcEvent);
    	  } else if (requests.getEntries(moduleConfigCtxt, status).isEmpty() || requests.getEntries(moduleConfigCtxt, status).stream().noneMatch(entry -> comContainer.getName().equals(entry.getName()))){
    		  obsolete.removeComNotifications(comContainer, status, svcEvent);
      }
      }
     }
      addServiceOperationStatus(status, "/"+DCTXT_CTR_SIGNALGROUP+"/");
    }
 
       
    /**
     * Unlike createSignal, the group itself gets no filter, init value or data-invalid value;
     * those are written per group signal in the loop at the end.
     */
    private DCtxt createSignalGroup(DCtxt moduleConfigCtxt, ComSignalGroup.SignalGroupEntry request, APIOperationStatus status, SvcRequestsEvent svcEvent){
    	
    	DCtxt comConfigCtxt = getComConfigCtr(moduleConfigCtxt, status);

        if (comConfigCtxt == null) {
            return null;
        }
    
    
    DCtxt sigGroupCtxt = getOrCreateContainer(comConfigCtxt, DCTXT_CTR_SIGNALGROUP, request.getName(), status);
   if(sigGroupCtxt != null)
   { 	
       
       DCtxt baseCtxt = request.getBaseCtxt();
    	
    String value = request.getNotification().evaluate(baseCtxt, status);
	setParam(sigGroupCtxt, status, value, DCTXT_VAR_SIGNAL_NOTIFICATION, svcEvent);

    value = request.getDataInvalidAction().evaluate(baseCtxt, String.class, "", status);
    // Group actions are checked against the enum of ComSignal.SignalEntry, so the same names are
    // valid for both.
    ComSignal.SignalEntry.DATA_INVALID_ACTION dataInvalidAction;   
    try {
    	dataInvalidAction = ComSignal.SignalEntry.DATA_INVALID_ACTION.valueOf(value);
    } catch (IllegalArgumentException iae) {
    	value = null;
    	dataInvalidAction = null;
    }
    
    setParam(sigGroupCtxt, status, value, DCTXT_VAR_SIGNAL_DATAINVALIDACTION, svcEvent);


    // As for signals, the invalid notification is handled only for the NOTIFY action.
    if (dataInvalidAction == ComSignal.SignalEntry.DATA_INVALID_ACTION.NOTIFY) {
        value = request.getInvalidNotification().evaluate(baseCtxt, status);
        if(value != null){
            boolean isSet = setString(sigGroupCtxt, DCTXT_VAR_SIGNAL_INVALIDNOTIFICATION, value, status);
	       	setImporterInfodata(isSet, sigGroupCtxt.get(DCTXT_VAR_SIGNAL_INVALIDNOTIFICATION), status, svcEvent);}
	       	obsolete.removeObsoleteElements(sigGroupCtxt.get(DCTXT_VAR_SIGNAL_INVALIDNOTIFICATION), value, status, svcEvent);
  	}

	value = request.getTimeoutNotification().evaluate(baseCtxt, status);
	setParam(sigGroupCtxt, status, value, DCTXT_VAR_SIGNAL_TIMEOUTNOTIFICATION, svcEvent);
    
    value = request.getErrorNotification().evaluate(baseCtxt, status);
	setParam(sigGroupCtxt, status, value, DCTXT_VAR_SIGNAL_ERRORNOTIFICATION, svcEvent);
    
 
      value = request.getRxDataTimeoutAction().evaluate(baseCtxt, status);
	  setParam(sigGroupCtxt, status, value, DCTXT_VAR_SIGNAL_RXDATATIMEOUTACTION, svcEvent);
      
      
      // Same timeout rule as for signals: presence enables the parameter, and obsolete removal
      // receives the Double.
      Double timeOut = request.getTimeout().evaluate(baseCtxt, Double.class, null, status);
	  boolean enabled = timeOut != null;
	  boolean isSet = setEnabled(sigGroupCtxt, DCTXT_VAR_SIGNAL_TIMEOUT, enabled, status);
      setImporterInfodata(isSet, sigGroupCtxt.get(DCTXT_VAR_SIGNAL_TIMEOUT), status, svcEvent);
      if (enabled) {
	    	 isSet = setFloat(sigGroupCtxt, DCTXT_VAR_SIGNAL_TIMEOUT, timeOut, status);
	    	 setImporterInfodata(isSet, sigGroupCtxt.get(DCTXT_VAR_SIGNAL_TIMEOUT), status, svcEvent);
	    	 }         
      obsolete.removeObsoleteElements(sigGroupCtxt.get(DCTXT_VAR_SIGNAL_TIMEOUT), timeOut, status, svcEvent);
      
      
      // The group-signal list is evaluated against the group container, while each group signal's
      // values are evaluated against the group's base context.
      for (ComSignalGroup.ComGroupSignalEntry comGroupSignalEntry : request.getComGroupSignals(sigGroupCtxt, status)){
    		// Each group signal gets its own container under the group, named after the entry; a
    		// null container skips that group signal.
    		DCtxt groupSigCtxt = getOrCreateContainer(sigGroupCtxt, DCTXT_CTR_GROUPSIGNAL, comGroupSignalEntry.getName() , status);
    if(groupSigCtxt != null)
      {
    		DCtxt comFilter = groupSigCtxt.get(DCTXT_CTR_COM_FILTER);
     // Data-invalid value and init value go through setParam, so a null value disables the
     // parameter.
     value = comGroupSignalEntry.getDataInvalidValue().evaluate(baseCtxt,status);
     setParam(groupSigCtxt, status, value, DCTXT_VAR_SIGNAL_DATAINVALIDVALUE, svcEvent);
     
     value = comGroupSignalEntry.getInitValue().evaluate(baseCtxt,status);
   	 setParam(groupSigCtxt, status, value, DCTXT_VAR_SIGNAL_INITVALUE, svcEvent);
   	 
   	 
   	 // Filter starts
     if (comFilter.any.isEnabled()) {
     
       // This reuses isSet from the timeout step; as for signals, the algorithm is written only
       // when non-null but always passed to obsolete removal.
       value = comGroupSignalEntry.getFilterAlgorithm().evaluate(baseCtxt, status);
       if(value !=null){
       isSet = setString(comFilter, DCTXT_VAR_SIGNAL_FILTER_ALGORITHM, value, status);
       setImporterInfodata(isSet, comFilter.get(DCTXT_VAR_SIGNAL_FILTER_ALGORITHM), status, svcEvent);}
       obsolete.removeObsoleteElements(comFilter.get(DCTXT_VAR_SIGNAL_FILTER_ALGORITHM), value, status, svcEvent);
        
       setNode(comFilter, comGroupSignalEntry.getFilterMask(), DCTXT_VAR_SIGNAL_FILTER_MASK, status, baseCtxt,  svcEvent);
       setNode(comFilter, comGroupSignalEntry.getFilterMax(), DCTXT_VAR_SIGNAL_FILTER_MAX, status, baseCtxt,   svcEvent);
       setNode(comFilter, comGroupSignalEntry.getFilterMin(), DCTXT_VAR_SIGNAL_FILTER_MIN, status, baseCtxt,   svcEvent);
       setNode(comFilter, comGroupSignalEntry.getFilterOffset(), DCTXT_VAR_SIGNAL_FILTER_OFFSET, status, baseCtxt,   svcEvent);
       setNode(comFilter, comGroupSignalEntry.getFilterPeriod(), DCTXT_VAR_SIGNAL_FILTER_PERIOD, status, baseCtxt,   svcEvent);
       setNode(comFilter, comGroupSignalEntry.getFilterX(), DCTXT_VAR_SIGNAL_FILTER_X, status, baseCtxt,   svcEvent);
   	 }
   	 // Filter ends  
      }
      
      }
      }
   // Returns null only when there is no ComConfig instance or the group container could not be
   // got.
   return sigGroupCtxt;

}
    
    
    
   //Get Com Config 
    private DCtxt getComConfigCtr(DCtxt moduleConfigCtxt, APIOperationStatus status)
    {
    	// Called once per processing method and again for every entry in createSignal and
    	// createSignalGroup, so all of them resolve to the same first instance.
    	DCtxt comConfig = moduleConfigCtxt.get(DCTXT_CTR_COMCONFIG);
    	List<DCtxt> children = comConfig.getChildren();
    	// An existing instance is reused, and only the first child is ever used.
    	if (children != null && !children.isEmpty())
    	{
    		return children.get(0);
    	}
    	// With no instance, one named "ComConfig_0" is created with a null type argument.
    	return getOrCreateContainer(comConfig, null, DCTXT_CTR_COMCONFIG + "_0", status);
    	
    }
    
    /**
     * Order matters: the enable flag is set first, then the string only when enabled. Importer
     * info is recorded after each write with its own isSet result. A null value leaves the
     * parameter disabled, and obsolete removal then receives null.
     */
    private void setParam(DCtxt ctxt, APIOperationStatus status, String value, String param, SvcRequestsEvent svcEvent) {
       boolean enabled = value != null;
       boolean isSet = setEnabled(ctxt, param, enabled, status);
       setImporterInfodata(isSet, ctxt.get(param), status, svcEvent);
       if (enabled) {
	    	 isSet = setString(ctxt, param, value, status);
	    	 setImporterInfodata(isSet, ctxt.get(param), status, svcEvent);
       	}
	       obsolete.removeObsoleteElements(ctxt.get(param), value, status, svcEvent);
           }
    
    
    
  
    /**
     * Writes one integer filter value, decimal or e.g. "0x10". A null value writes nothing but still
     * goes through obsolete removal; so does text that Long.decode cannot parse.
     */
    private void setNode(DCtxt comFilter, SingleValue parameter, String nodeName, APIOperationStatus status, DCtxt baseCtxt, SvcRequestsEvent svcEvent)
    {
    	String value= parameter.evaluate(baseCtxt, status);
    	Long number = null;
    	try {
    		// Long.decode accepts a sign and a "0x", "#" or leading-zero octal prefix; "0x10"
    		// gives 16 and "010" gives 8.
    		number = value == null ? null : Long.decode(value);
    	} catch (NumberFormatException nfe) {
    		value = null;
    	}
    	// setInteger receives the decoded number, while obsolete removal receives the original
    	// text, for example "0x10" and not "16".
    	if(value !=null){
        boolean isSet = setInteger(comFilter, nodeName, number, status);
        setImporterInfodata(isSet, comFilter.get(nodeName), status, svcEvent);}
        obsolete.removeObsoleteElements(comFilter.get(nodeName), value, status, svcEvent);
    }
 

    
}
