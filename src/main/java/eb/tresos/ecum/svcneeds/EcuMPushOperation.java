/*
 * Handles the EcuM init-function push service. On a service event it registers the request schema.
 * On an execute event it turns each requested init function into an EcuMDriverInitItem in the
 * first EcuM configuration, reusing an item whose module id and service already match. It then
 * reorders the created items by their before/after constraints and prunes item containers and flex
 * configuration references that no request covers. The obsolete-element helper is replaced at
 * every enabled event and shared by item creation and the final cleanup.
 */
package eb.tresos.ecum.svcneeds;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.guidedconfig.api.pushservice.AbstractPushEvent;
import dreisoft.tresos.lib2.api.log.APIOperationStatus;
import dreisoft.tresos.lib2.api.log.Log;

import eb.tresos.ecum.svcneeds.EcuMInitFunction.InitFunctionEntry;
import eb.tresos.ecum.svcneeds.internal.generated.nls.SvcEcuMNLS;
import eb.tresos.ecum.svcneeds.internal.generated.operationstatus.SvcEcuMOperationStatus;
import eb.tresos.svclib.api.event.ServiceDescriptor;
import eb.tresos.svclib.api.event.SvcRequestsEvent;
import eb.tresos.svclib.api.generated.operationstatus.SvcLibApiOperationStatus;
import eb.tresos.svclib.api.pushservice.AbstractSvcRequestOperation;
import eb.tresos.svclib.api.pushservice.ObsoleteElementsOperation;
import eb.tresos.svclib.api.pushservice.ServiceManagedEntries;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Stack;

/**
 * Ecum push service operation to deliver init functions of basemodules.
 */

public class EcuMPushOperation extends AbstractSvcRequestOperation
{
	/**
	 * Service name, version and NLS text used to register the schema, to look up managed entries
	 * and requests, and to report results.
	 */
	public final static ServiceDescriptor SERVICE_ECUM_INITFUNCTION_1 =
			new ServiceDescriptor("ecum.initFunctions",1,
					SvcEcuMNLS.INIT_SERVICE(), "4.0");

	private static final String MODULE_TYPE_ECUM = "EcuM";
	private static final String DCTXT_VAR_ECUM_MODULE_HEADER_FILE =
			"EcuMModuleHeaderFile";
	private static final String DCTXT_VAR_ECUM_MODULE_INIT_CONFIG_STR =
			"EcuMModuleInitConfigStr";
	private static final String DCTXT_VAR_ECUM_MODULE_SERVICE =
			"EcuMModuleService";
	private static final String DCTXT_CTR_ECUM_DRIVER_INIT_ITEM =
			"EcuMDriverInitItem";
	private static final String DCTXT_CTR_ECUM_INITLIST_THREE =
			"EcuMDriverInitListThree";
	private static final String DCTXT_CTR_ECUM_INITLIST_TWO =
			"EcuMDriverInitListTwo";
	private static final String DCTXT_CTR_ECUM_INITLIST_ONE =
			"EcuMDriverInitListOne";
	private static final String DCTXT_CTR_ECUM_INITLIST_ZERO =
			"EcuMDriverInitListZero";
	private static final String DCTXT_CTR_ECUM_CONFIGURATION =
			"EcuMConfiguration";
	private static final String DCTXT_VAR_ECUM_MODULE_ID = "EcuMModuleID";
	private static final String DCTXT_VAR_ECUM_FLEX_MODULE_CONF_REF =
			"EcuMFlexModuleConfigurationRef";
	private static final String DCTXT_CTR_ECUM_FIXED_CONFIGURATION =
			"EcuMFixedConfiguration";
	private static final String DCTXT_CTR_ECUM_COMMON_CONFIGURATION =
			"EcuMCommonConfiguration";
	private static final String DCTXT_CTR_ECUM_FLEX_CONFIGURATION =
			"EcuMFlexConfiguration";
	/**
	 * Resource name passed to the request-disabled status when the requests' enabled condition
	 * evaluates to false.
	 */
	public static final String RESOURCE = "EcumInitFunctions";
	
	/**
	 * Collects and removes obsolete model elements; it is used by both createInitFunction and
	 * processInitFunctionRequests during one event.
	 */
	private ObsoleteElementsOperation obsolete = new ObsoleteElementsOperation();
	
	/** {@inheritDoc}
	 */
	@Override
	public void doInvoke(AbstractPushEvent event)
	{
		// Any other event type, or a disabled SvcRequestsEvent, is ignored without a message.
		if(event instanceof SvcRequestsEvent && ((SvcRequestsEvent)event).isEnabled())
		{
			SvcRequestsEvent svcRequestEvent = (SvcRequestsEvent)event;
			// A new instance per event, so values collected for one event never affect the next
			// one.
			obsolete = new ObsoleteElementsOperation();
			try
			{
				switch(svcRequestEvent.getEventType())
				{
					case service:
						// Service phase: publishes the EcuMInitFunction schema under the
						// descriptor so requesters can supply matching requests, then remembers
						// the event.
						svcRequestEvent.addSchemaFromClass(SERVICE_ECUM_INITFUNCTION_1,
								EcuMInitFunction.class);
						setEvent(svcRequestEvent);
						break;

					case execute:
						// Execute phase: creates, sorts and prunes the init items.
						processInitFunctionRequests(svcRequestEvent);
						break;

					default:
						break;
				}

			}
			catch(Exception e)
			{
				// Any exception from either phase is reported as a warning on the event instead of
				// being thrown to the caller.
				addUnexpectedErrorWarning(svcRequestEvent, e);
			}
		}
	}
	/**
	 * processes an {@link SvcRequestsEvent} targeted to
	 * {@link EcuMPushOperation#SERVICE_ECUM_INITFUNCTION_1}.
	 * 
	 * @param svcEvent
	 *            input {@link SvcRequestsEvent}
	 */
	private void processInitFunctionRequests(SvcRequestsEvent svcEvent)
	{
		// Both early returns add no message, because the service is either not offered or the
		// project has no EcuM configuration for this version.
		if (!svcEvent.isServiceProvided(SERVICE_ECUM_INITFUNCTION_1))
		{
			return;
		}
		if (!hasProjectModuleConfiguration(svcEvent, MODULE_TYPE_ECUM,
				SERVICE_ECUM_INITFUNCTION_1.getAutosarMajorVersion()))
		{
			return;
		}
		// The status is attached to the event first, so every later message on it is reported,
		// including on the early returns below.
		APIOperationStatus status = SvcEcuMOperationStatus.INIT_SERVICE();
		svcEvent.addMessage(status);
		
		DCtxt moduleConfigCtxt =	getModuleConfiguration(svcEvent, MODULE_TYPE_ECUM);
		if(moduleConfigCtxt==null)
		{
			return;
		}
		
		ServiceManagedEntries managedEntries =
				svcEvent.getManagedEntries().getServiceManagedEntries(
						SERVICE_ECUM_INITFUNCTION_1.getName(),
						String.valueOf(SERVICE_ECUM_INITFUNCTION_1.getVersion()));
	
		// May be null when nothing was requested; creation is then skipped, sorting gets an empty
		// list, and the cleanup below still runs.
		EcuMInitFunction requests =
				getRequestObjectFromEvent(svcEvent,
						SERVICE_ECUM_INITFUNCTION_1, EcuMInitFunction.class, status);

		List<InitFunctionEntry> createdEntries = new ArrayList<EcuMInitFunction.InitFunctionEntry>();
		List<String> reqsList = new LinkedList<String>();
		if(requests!=null)
		{
			// The enabled condition defaults to TRUE; when it is false the method returns before
			// sorting and cleanup, so existing items stay as they are.
			if (!requests.isEnabled().evaluate(
					moduleConfigCtxt, Boolean.class, Boolean.TRUE, status))
			{
				addRequestDisabledStatus(status, RESOURCE);
				return;
			}

			for (InitFunctionEntry request : requests.getEntries(
					moduleConfigCtxt, status))
			{
				// Every requested name is recorded, even if creating it fails, and so is the name
				// of the item that serves it, which a reused item keeps. This keeps its container
				// from being removed by removeContainers.
				reqsList.add(request.getName());
				DCtxt initFunc = createInitFunction(moduleConfigCtxt, request,
						status,svcEvent);
				if (initFunc != null)
				{
					reqsList.add(initFunc.getName());
					postProcessAddedEntry(initFunc, request, 
							managedEntries, status);
					// Only requests that yielded an item are sorted, because sortInitFunctions
					// looks each one up by its path.
					createdEntries.add(request);
				}
			}

			try
			{
				// Stores the evaluated requests back into the event; a write failure is only
				// logged and does not stop the cleanup.
				svcEvent.addRequestFromObject(SERVICE_ECUM_INITFUNCTION_1,
						requests, true);
			}
			catch(IOException ioe)
			{
				Log.log(ioe);
			}
		}

		//sorting
		sortInitFunctions(moduleConfigCtxt, createdEntries, status);
		
		// Reports the overall service result for the "/EcuM/" path.
		addServiceOperationStatus(status, "/EcuM/"); //$NON-NLS-1$
		
	    // The cleanup works on the first configuration, the one createInitFunction fills. If a
	    // level below the EcuMConfiguration list is missing, initListCtxt becomes null and
	    // flexConfigChildren becomes an empty list.
	    Optional<DCtxt> optionalContext =
                Optional.ofNullable(moduleConfigCtxt
                        .get(DCTXT_CTR_ECUM_CONFIGURATION).get(0));

        // Only the items of EcuMDriverInitListOne are handed to removeContainers; items in the
        // other three init lists are not part of this step.
        DCtxt initListCtxt = optionalContext
                .map(context -> context.get(DCTXT_CTR_ECUM_COMMON_CONFIGURATION))
                .map(context -> context.get(DCTXT_CTR_ECUM_INITLIST_ONE))
                .map(context -> context.get(DCTXT_CTR_ECUM_DRIVER_INIT_ITEM))
                .orElse(null);
		
        // Children of the flex module configuration reference list, each holding one reference
        // value checked below.
        List<DCtxt> flexConfigChildren = optionalContext
                .map(context -> context.get(DCTXT_CTR_ECUM_FLEX_CONFIGURATION))
                .map(context -> context.get(DCTXT_VAR_ECUM_FLEX_MODULE_CONF_REF))
                .map(DCtxt::getChildren)
                .orElse(Collections.emptyList());
		
        
		// Containers whose names are not in reqsList are candidates for removal.
		obsolete.removeContainers(initListCtxt, requests, reqsList, status);
		
		for(DCtxt ref: flexConfigChildren)
		{
			// References without a value are skipped entirely.
			if(ref.ref.getValue() != null)
			{
				String value = ref.ref.getValue();
				// The name is the third slash-separated segment: "/Mod/Cfg/Item" splits into "",
				// "Mod", "Cfg", "Item", so name is "Cfg"; "Mod/Cfg" gives only two segments, is
				// reported as malformed and leaves name null.
				String[] splittedPath = value.split("/");
				String name = null;
				if(splittedPath.length < 3)
				{
					status.addStatus(SvcEcuMOperationStatus.MALFORMED_FLEXCONFIG_REFERENCE(value));
				}
				else
				{
					name = splittedPath[2];
				}
				// With no request object at all, every reference that has a value is removed.
				if(requests==null)
				{
					obsolete.removeObsoleteElements(ref, null, status, svcEvent);
				}
				else
				{
					// Removed when no entries were requested or the name does not occur in the
					// text of the entry list; this is a substring test, so a name contained in any
					// entry's text counts as requested, and a null name keeps the reference.
					if(requests.getEntries(moduleConfigCtxt, status).isEmpty()
							|| (name != null && !requests.getEntries(moduleConfigCtxt, status).toString().contains(name)))
					{
						obsolete.removeObsoleteElements(ref, null, status, svcEvent);
					}
				}
			}
		}
	}
	
	/**
	 * Sorts the created initialisation functions according to the entries
	 * initialiseBefore and initialseAfter.
	 *
	 * @param configCtxt
	 *            the context of the configuration of the EcuM module.
	 * @param createdEntries
	 *            the list of created init function entries.
	 * @param status the status where to add messages.
	 */
	private void sortInitFunctions(DCtxt configCtxt,
			List<InitFunctionEntry> createdEntries, APIOperationStatus status)
	{
		// first try to resolve the initialiseBefore and initialseAfter
		// dependencies by sorting only within the same init list
		for (InitFunctionEntry entry : createdEntries)
		{
			// First pass: moves items within their own init list; entries with neither constraint
			// are skipped.
			Collection<String> initializeBefore = entry.getInitializeBefore();
			Collection<String> initializeAfter = entry.getInitializeAfter();
			
			if((initializeBefore.isEmpty()) && (initializeAfter.isEmpty()))
			{
				continue;//this entry can be ignored
			}
			
			// The item is found by the entry's path below the configuration, and its parent is the
			// list whose children are reordered.
			DCtxt entryCtxt = configCtxt.get(entry.getAsPath());
			DCtxt listCtxt = entryCtxt.getParent();
			//cache the entries to have faster access later
			Map<String, List<DCtxt>> grouped = 
					new HashMap<String, List<DCtxt>>();
			
			// Groups the list's items by module id so each constraint lookup is a map access;
			// several items may share one id.
			for(DCtxt child : listCtxt.getChildren())
			{
				String childModuleId =
						child.var.getString(DCTXT_VAR_ECUM_MODULE_ID);
				List<DCtxt> modules = grouped.get(childModuleId);
				if(modules == null)
				{
					modules = new ArrayList<DCtxt>();
					grouped.put(childModuleId, modules);
				}
				modules.add(child);
			}
			
			//First move according to initializeBefore
			int myIndex = entryCtxt.getIndex();
			// Starts at the entry's own position and drops to the lowest index of any item whose
			// module must come after it: entry at 4 with such items at 2 and 6 gives 2.
			int newIndex = myIndex;
			for(String moduleId : initializeBefore)
			{
				List<DCtxt> afters = grouped.get(moduleId);
				if(afters == null)
				{
					continue;
				}
				for(DCtxt after : afters)
				{
					int index = after.getIndex();
					if(index < newIndex)//current candidate for newIndex
					{
						newIndex = index;
					}
				}
			}
			
			//actual move
			if(newIndex < myIndex)
			{
				// The entry is only ever moved towards the front; if every such item is already
				// behind it, it stays put.
				listCtxt.ctr.move(myIndex, newIndex);
			}
			
			//Secondly move all those which should be initialized after
			Stack<DCtxt> moveUps = new Stack<DCtxt>();
			// Collects items of modules that must be initialised before the entry but sit behind
			// its new position.
			for(String moduleId : initializeAfter)
			{
				List<DCtxt> befores = grouped.get(moduleId);
				if(befores == null)
				{
					continue;
				}
				for(DCtxt before : befores)
				{
					int index = before.getIndex();
					if(index > newIndex) //->need to update
					{
						moveUps.push(before);
					}
				}
			}
			
			//actual move sequence
			while(!moveUps.isEmpty())
			{
				// The index is read again at pop time because each earlier move can shift
				// positions in the list; each popped item is moved to the entry's position.
				DCtxt moveUp = moveUps.pop();
				listCtxt.ctr.move(moveUp.getIndex(), newIndex);
			}
		}
		//loop through the entries and check with the current sorting order if
		//all initializeBefore and initializeAfter entries are satisfied
		for (InitFunctionEntry entry : createdEntries)
		{
			// Second pass only checks: moves made for later entries can break order set for
			// earlier ones, so each constraint is verified against the final order.
			Collection<String> initializeBefore = entry.getInitializeBefore();
			Collection<String> initializeAfter = entry.getInitializeAfter();
			
			if((initializeBefore.isEmpty()) && (initializeAfter.isEmpty()))
			{
				continue;//this entry can be ignored
			}
			
			DCtxt entryCtxt = configCtxt.get(entry.getAsPath());
			DCtxt listCtxt = entryCtxt.getParent();
			int myIndex = entryCtxt.getIndex();
			List<DCtxt> children = listCtxt.getChildren();
			int size = children.size();
			for(int i =0; i < size ;i++)
			{
				DCtxt child = children.get(i);
				String childModuleId =
						child.var.getString(DCTXT_VAR_ECUM_MODULE_ID);
				
				// An item of a module required to come after the entry sits before it.
				if((i < myIndex) && (initializeBefore.contains(childModuleId)))
				{
					// The module id is evaluated here only to fill the message.
					String moduleId = entry.getModuleId().evaluate(
							entry.getBaseCtxt(), status);
					status.addStatus(SvcEcuMOperationStatus.
							UNFULFILLED_INIT_BEFORE(entry.getAsPath(),
									moduleId, childModuleId));
				}
				
				// An item of a module required to come before the entry sits after it.
				if((i > myIndex) && (initializeAfter.contains(childModuleId)))
				{
					String moduleId = entry.getModuleId().evaluate(
							entry.getBaseCtxt(), status);
					status.addStatus(SvcEcuMOperationStatus.
							UNFULFILLED_INIT_AFTER(entry.getAsPath(),
									moduleId, childModuleId));
				}
				
			}
		}
		
	}

	/**
	 * Creates an init function according to the {@link InitFunctionEntry}.
	 * 
	 * @param moduleConfigCtxt
	 *            the EcuM module configuration context.
	 * @param request
	 *            the {@link InitFunctionEntry} request object.
	 * @param status
	 *            operation status object.
	 * @param svcEvent
	 * 			assigned event
	 * @return the created context or null in case of error.
	 */
	private DCtxt createInitFunction(DCtxt moduleConfigCtxt,
			InitFunctionEntry request, APIOperationStatus status, SvcRequestsEvent svcEvent)
	{
		String name = request.getName();
		// EcuMConfiguration is the multiple-configuration container; when it is missing the
		// request is reported as incompatible and yields null.
		DCtxt multiConfigCtr = moduleConfigCtxt.get(DCTXT_CTR_ECUM_CONFIGURATION);
		boolean isSet = false;
		
		if(multiConfigCtr == null || !multiConfigCtr.isExisting())
		{
			status.addStatus(SvcLibApiOperationStatus.
					INCOMPATIBLE_MODULE_CONFIG(name, MODULE_TYPE_ECUM));
			return null;
		}
		
		// With no configuration yet, one named "EcuM_Config_0" is created and marked as
		// importer-made; otherwise the first configuration is always used, so others are never
		// filled.
		if(multiConfigCtr.getChildren().isEmpty())
		{
			// create Ctr on demand
			multiConfigCtr = multiConfigCtr.ctr.addCtr(
					"EcuM_Config_0");
			setImporterInfodata(true, multiConfigCtr, status, svcEvent);
		}
		else
		{
			multiConfigCtr = multiConfigCtr.getChildren().get(0);
		}
		// Checked again because adding the container may not produce an existing one.
		if(multiConfigCtr == null || !multiConfigCtr.isExisting())
		{
			status.addStatus(SvcLibApiOperationStatus.
					INCOMPATIBLE_MODULE_CONFIG(name, MODULE_TYPE_ECUM));
			return null;
		}
		
		
		DCtxt baseCtxt = request.getBaseCtxt();
		String moduleConfigRef =
				request.getModuleConfigurationRef().evaluate(baseCtxt, status);

		String moduleRefPath = concatPath(DCTXT_CTR_ECUM_FLEX_CONFIGURATION,
				DCTXT_VAR_ECUM_FLEX_MODULE_CONF_REF);
		// The reference is written only when this configuration has the flex reference variable;
		// the text after the last '/' then selects the reference element to mark, e.g. "/A/B/Cfg"
		// gives "Cfg".
		if(moduleConfigRef != null && multiConfigCtr.isExisting(moduleRefPath))
		{
			isSet = setString(multiConfigCtr, moduleRefPath, moduleConfigRef, status);
			String value =
					moduleConfigRef.substring(moduleConfigRef.lastIndexOf('/') + 1);
			DCtxt ref = getContainerRef(multiConfigCtr.get(moduleRefPath), value);
			if(ref !=null)
			{
				setImporterInfodata(isSet, ref, status, svcEvent);
			}
		}
		
		// Evaluates to -1 when unset; that or any value outside the four list constants is
		// reported as incompatible and yields null.
		int requestInitList = request.getInitList().evaluate(baseCtxt,
				Integer.class, -1, status);
		String[] initListPath;
		switch(requestInitList)
		{
			// Lists zero and one live in the common configuration, lists two and three in the
			// fixed configuration.
			case InitFunctionEntry.INIT_LIST_ZERO:
				initListPath  = new String[]{
						DCTXT_CTR_ECUM_COMMON_CONFIGURATION,
						DCTXT_CTR_ECUM_INITLIST_ZERO };
				break;
			case InitFunctionEntry.INIT_LIST_ONE:
				initListPath = new String[]{
						DCTXT_CTR_ECUM_COMMON_CONFIGURATION,
						DCTXT_CTR_ECUM_INITLIST_ONE };
				break;
			case InitFunctionEntry.INIT_LIST_TWO:
				initListPath = new String[]{
						DCTXT_CTR_ECUM_FIXED_CONFIGURATION,
						DCTXT_CTR_ECUM_INITLIST_TWO };
				break;
			case InitFunctionEntry.INIT_LIST_THREE:
				initListPath = new String[]{
						DCTXT_CTR_ECUM_FIXED_CONFIGURATION,
						DCTXT_CTR_ECUM_INITLIST_THREE };
				break;
			default:
				status.addStatus(SvcLibApiOperationStatus.
						INCOMPATIBLE_MODULE_CONFIG(name, MODULE_TYPE_ECUM));
				return null;
		}

		String moduleId = request.getModuleId().evaluate(baseCtxt, status);
		String service = request.getService().evaluate(baseCtxt, status);
		// An item with the same module id and service is reused wherever it already sits, even in
		// a different list than requested.
		DCtxt initCtr = findExistingInitFunctionEntry(moduleId, service,
				multiConfigCtr);
		DCtxt initList;
		if(initCtr == null)
		{
			initList = multiConfigCtr;
			// Walks the list path from the configuration, enabling each container that is
			// currently disabled and marking that change as importer-made.
			for(String p : initListPath)
			{
				initList = initList.get(p);
				if(initList == null)
				{
					break;
				}
				if(!initList.any.isEnabled())
				{
					isSet = initList.any.setEnable(true);
					setImporterInfodata(isSet, initList, status, svcEvent);
				}
			}
			if(initList == null)
			{
				status.addStatus(SvcLibApiOperationStatus.
						INCOMPATIBLE_MODULE_CONFIG(name, MODULE_TYPE_ECUM));
				return null;
			}
			// The new or existing item is named after the request.
			initCtr = getOrCreateContainer(initList,
					DCTXT_CTR_ECUM_DRIVER_INIT_ITEM, name, status);
			if(initCtr == null || !initCtr.isExisting())
			{
				status.addStatus(SvcLibApiOperationStatus.
						INCOMPATIBLE_MODULE_CONFIG(name, MODULE_TYPE_ECUM));
				return null;
			}
		}
		else
		{
			//get the initListName for generating message
			initList = initCtr.getParent().getParent();
			String requestInitListName = initListPath[initListPath.length-1];
			if(!initList.getName().equals(requestInitListName))
			{
				status.addStatus(SvcEcuMOperationStatus.
						UNPREFERRED_INITLIST(moduleId, service,
								initList.getName(), requestInitListName));
			}
		}
		// Each variable is written, its change marked as importer-made, and then handed to the
		// obsolete helper with the value just set.
		isSet = setString(initCtr,DCTXT_VAR_ECUM_MODULE_ID , moduleId, status);
		setImporterInfodata(isSet, initCtr.get(DCTXT_VAR_ECUM_MODULE_ID), status, svcEvent);
		obsolete.removeObsoleteElements(initCtr.get(DCTXT_VAR_ECUM_MODULE_ID), moduleId, status, svcEvent);
		
		isSet = setString(initCtr, DCTXT_VAR_ECUM_MODULE_SERVICE, service, status);
		setImporterInfodata(isSet, initCtr.get(DCTXT_VAR_ECUM_MODULE_SERVICE), status, svcEvent);
		obsolete.removeObsoleteElements(initCtr.get(DCTXT_VAR_ECUM_MODULE_SERVICE), service, status, svcEvent);


		// Handled only when the item's schema has this variable; it is enabled only when the
		// string evaluates to non-null, and the value is written only when enabling reports
		// success.
		if(initCtr.isExisting(initCtr.getSchemaPath() + "/"
					+ DCTXT_VAR_ECUM_MODULE_INIT_CONFIG_STR)) {
			// Evaluated against the item itself, unlike the other values, which use the request's
			// base context.
			String initConfigStr =
					request.getInitConfigStr().evaluate(initCtr, status);

			boolean enabled = (initConfigStr != null);
			if(setEnabled(initCtr, DCTXT_VAR_ECUM_MODULE_INIT_CONFIG_STR,
					enabled, status))
			{
				isSet = setString(initCtr, DCTXT_VAR_ECUM_MODULE_INIT_CONFIG_STR,
						initConfigStr, status);
				setImporterInfodata(isSet, initCtr.get(DCTXT_VAR_ECUM_MODULE_INIT_CONFIG_STR), status, svcEvent);
			}
			obsolete.removeObsoleteElements(initCtr.get(DCTXT_VAR_ECUM_MODULE_INIT_CONFIG_STR), initConfigStr, status, svcEvent);
		}

		// The header file is set only when the item already has that variable.
		if(initCtr.isExisting(DCTXT_VAR_ECUM_MODULE_HEADER_FILE)){
			String headerFile =
					request.getHeaderFile().evaluate(baseCtxt, status);
			isSet = setString(initCtr, DCTXT_VAR_ECUM_MODULE_HEADER_FILE, headerFile, status);
			setImporterInfodata(isSet, initCtr.get(DCTXT_VAR_ECUM_MODULE_HEADER_FILE), status,svcEvent);
			obsolete.removeObsoleteElements(initCtr.get(DCTXT_VAR_ECUM_MODULE_HEADER_FILE), headerFile, status, svcEvent);
		}
		
		// Returns the item whether it was just created or reused.
		return initCtr;
	}
	
	/**
	 * Checks if already an {@link InitFunctionEntry} exists for the parameters.
	 * 
	 * @param moduleId
	 *            the module id of parameter.
	 * @param service
	 *            the init function of parameter.
	 * @param multiConfigCtr
	 *            the {@link DCtxt} of the EcuM configuration container.
	 * @return the existing EcuMDriverInitItem context matching the parameters
	 *         or null if none of the init lists contains such an item.
	 */
	private DCtxt findExistingInitFunctionEntry(String moduleId,
			String service, DCtxt multiConfigCtr)
	{
		// Without a module id or service there is nothing to match, so the caller creates a new
		// item named after the request.
		if(moduleId == null || service == null || multiConfigCtr == null)
		{
			return null;
		}
		
		// Lists are searched in order zero, one, two, three, and the first matching item wins.
		String[] initListPaths = new String[]{
				concatPath(DCTXT_CTR_ECUM_COMMON_CONFIGURATION,
						DCTXT_CTR_ECUM_INITLIST_ZERO,
						DCTXT_CTR_ECUM_DRIVER_INIT_ITEM),
				concatPath(DCTXT_CTR_ECUM_COMMON_CONFIGURATION,
						DCTXT_CTR_ECUM_INITLIST_ONE,
						DCTXT_CTR_ECUM_DRIVER_INIT_ITEM),
				concatPath(DCTXT_CTR_ECUM_FIXED_CONFIGURATION,
						DCTXT_CTR_ECUM_INITLIST_TWO,
						DCTXT_CTR_ECUM_DRIVER_INIT_ITEM),
				concatPath(DCTXT_CTR_ECUM_FIXED_CONFIGURATION,
						DCTXT_CTR_ECUM_INITLIST_THREE,
						DCTXT_CTR_ECUM_DRIVER_INIT_ITEM),
				};
		for(String p : initListPaths)
		{
			DCtxt initList = multiConfigCtr.get(p);
			if(initList == null || !initList.isExisting())
			{
				continue;
			}
			for(DCtxt child : initList.getChildren())
			{
				// The stored value may be null, in which case equals returns false and the item is
				// skipped.
				String existing = child.var.getValue(DCTXT_VAR_ECUM_MODULE_ID);
				if(!moduleId.equals(existing))
				{
					continue;
				}
				existing = child.var.getValue(DCTXT_VAR_ECUM_MODULE_SERVICE);
				// An item matches only when both its module id and its service equal the request's
				// values.
				if(service.equals(existing))
				{
					return child;
				}
			}
		}
		return null;
	}

}
