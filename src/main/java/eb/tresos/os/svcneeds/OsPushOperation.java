/*
 * Maps OS service requests onto the Os module configuration of a project. On a service event,
 * doInvoke registers one request schema for each of eight OS element kinds. On an execute event,
 * it runs one process method per kind in a fixed order. Each process method reads its request
 * entries and creates or updates the matching containers, parameters and references, recording
 * importer info for each value it sets. It then removes containers and references that the request
 * no longer asks for. The object shares three pieces of state across these calls: the
 * obsolete-elements helper (renewed for each event), refsList (the index-stripped paths of
 * references written in the current pass) and headerList (the IOC include header names gathered
 * during one IOC pass).
 */
package eb.tresos.os.svcneeds;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.guidedconfig.api.pushservice.AbstractPushEvent;
import dreisoft.tresos.lib2.api.log.APIOperationStatus;
import dreisoft.tresos.lib2.api.log.Log;

import eb.tresos.os.svcneeds.OsAlarm.AlarmEntry;
import eb.tresos.os.svcneeds.OsIocChannel.IocChannelEntry;
import eb.tresos.os.svcneeds.OsIocChannel.IocDataType;
import eb.tresos.os.svcneeds.OsIocChannel.IocReceiverProperties;
import eb.tresos.os.svcneeds.OsIocChannel.IocSenderProperties;
import eb.tresos.os.svcneeds.OsIsr.IsrEntry;
import eb.tresos.os.svcneeds.OsResource.ResourceEntry;
import eb.tresos.os.svcneeds.OsScheduleTable.EventSetting;
import eb.tresos.os.svcneeds.OsScheduleTable.ExpiryPoint;
import eb.tresos.os.svcneeds.OsScheduleTable.ScheduleTableEntry;
import eb.tresos.os.svcneeds.OsScheduleTable.TaskActivation;
import eb.tresos.os.svcneeds.OsSpinlock.SpinlockEntry;
import eb.tresos.os.svcneeds.OsTask.TaskEntry;
import eb.tresos.os.svcneeds.internal.generated.nls.SvcOsNLS;
import eb.tresos.os.svcneeds.internal.generated.operationstatus.SvcOsOperationStatus;
import eb.tresos.svclib.api.event.ServiceDescriptor;
import eb.tresos.svclib.api.event.SingleValue;
import eb.tresos.svclib.api.event.SvcRequestsEvent;
import eb.tresos.svclib.api.generated.operationstatus.SvcLibApiOperationStatus;
import eb.tresos.svclib.api.pushservice.AbstractSvcRequestOperation;
import eb.tresos.svclib.api.pushservice.ObsoleteElementsOperation;
import eb.tresos.svclib.api.pushservice.ServiceManagedEntries;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * PushOperation for handling ServiceNeeds for OS.
 */

public class OsPushOperation extends AbstractSvcRequestOperation {

	/** The service need for tasks. */
	public static final ServiceDescriptor SERVICE_OS_TASK_1 =
		new ServiceDescriptor("os.tasks",
			1,
			SvcOsNLS.TASK_SERVICE(),
			"4.0");
	/** The service need for alarms. */
	public static final ServiceDescriptor SERVICE_OS_ALARM_1 =
		new ServiceDescriptor("os.alarms",
			1,
			SvcOsNLS.ALARM_SERVICE(),
			"4.0");
	/** The service need for events. */
	public static final ServiceDescriptor SERVICE_OS_EVENT_1 =
		new ServiceDescriptor("os.events",
			1,
			SvcOsNLS.EVENT_SERVICE(),
			"4.0");
	/** The service need for resources. */
	public static final ServiceDescriptor SERVICE_OS_RESOURCE_1 =
		new ServiceDescriptor("os.resources",
			1,
			SvcOsNLS.RESOURCE_SERVICE(),
			"4.0");
	/** The service need for schedule tables. */
	public static final ServiceDescriptor SERVICE_OS_SCHEDULETABLE_1 =
		new ServiceDescriptor("os.scheduleTables",
			1,
			SvcOsNLS.SCHEDULETABLE_SERVICE(),
			"4.0");
	/** The service need for IOCChannels. */
	public static final ServiceDescriptor SERVICE_OS_IOCCHANNEL_1 =
		new ServiceDescriptor("os.iocChannels",
			1,
			SvcOsNLS.IOCCHANNEL_SERVICE(),
			"4.0");
	/** The service need for ISRs. */
	public static final ServiceDescriptor SERVICE_OS_ISR_1 =
		new ServiceDescriptor("os.isrs",
			1,
			SvcOsNLS.ISR_SERVICE(),
			"4.0");
	/** The service need for spinlocks. */
	public static final ServiceDescriptor SERVICE_OS_SPINLOCK_1 =
		new ServiceDescriptor("os.spinlocks",
			1,
			SvcOsNLS.SPINLOCK_SERVICE(),
			"4.0");

	/** Module configuration type for the os. */
	private static final String MODULE_TYPE_OS = "Os";

	/** Names of containers, parameters and references in the Os module configuration. */
	private static final String DCTXT_CTR_ALARM = "OsAlarm";
	private static final String DCTXT_REF_ALARM_ACTIVATETASK_REF = "OsAlarmActivateTaskRef";
	private static final String DCTXT_REF_ALARM_SETEVENTTASK_REF = "OsAlarmSetEventTaskRef";
	private static final String DCTXT_CHC_ALARM_ACTION = "OsAlarmAction";
	private static final String DCTXT_REF_ALARM_COUNTER_REF = "OsAlarmCounterRef";
	private static final String DCTXT_REF_ALARM_ACCESSINGAPPLICATION =  "OsAlarmAccessingApplication";
	private static final String DCTXT_CTR_COUNTER = "OsCounter";
	private static final String DCTXT_VAR_TASK_STACKSIZE = "OsStacksize";
	/**
	 * The task container can carry the stack size under either spelling. createTask writes
	 * OsStackSize when the container has it and otherwise falls back to OsStacksize. It then runs
	 * obsolete cleanup on both, so whichever parameter exists is handled. The ISR stack size
	 * constant uses the lower-case spelling.
	 */
	private static final String DCTXT_VAR_TASK_STACKSIZE_FS = "OsStackSize";
	private static final String DCTXT_CTR_EVENT = "OsEvent";
	private static final String DCTXT_CTR_TASK = "OsTask";
	private static final String DCTXT_CTR_TASK_EVENTREF = "OsTaskEventRef";
	private static final String DCTXT_CTR_TASK_RESOURCEREF = "OsTaskResourceRef";
	private static final String DCTXT_CTR_ISR_RESOURCEREF = "OsIsrResourceRef";
	private static final String DCTXT_REF_TASK_ACCESSINGAPPLICATION = "OsTaskAccessingApplication";
	private static final String DCTXT_REF_ISR_ACCESSINGAPPLICATION = "OsIsrAccessingApplication";
	private static final String DCTXT_REF_APPLICATION_RESOURCEREF = "OsAppResourceRef";
	private static final String DCTXT_CTR_RESOURCE = "OsResource";
	private static final String DCTXT_REF_RESOURCE_ACCESSINGAPPLICATION = "OsResourceAccessingApplication";
	private static final String DCTXT_VAR_RESOURCE_PROPERTY = "OsResourceProperty";
	private static final String DCTXT_CTR_APPLICATION = "OsApplication";
	private static final String DCTXT_REF_ALARM_SETEVENT = "OsAlarmSetEventRef";
	private static final String DCTXT_REF_APPLICATION_ALARM = "OsAppAlarmRef";
	private static final String DCTXT_CTR_SCHEDULETABLE_TASKACTIVATION = "OsScheduleTableTaskActivation";
	private static final String DCTXT_REF_SCHEDULETABLE_TASKACTIVATION_TASK = "OsScheduleTableActivateTaskRef";
	private static final String DCTXT_REF_SCHEDULETABLE_EVENTSETTING_TASK = "OsScheduleTableSetEventTaskRef";
	private static final String DCTXT_REF_SCHEDULETABLE_EVENTSETTING_EVENT = "OsScheduleTableSetEventRef";
	private static final String DCTXT_CTR_SCHEDULETABLE_EVENTSETTING = "OsScheduleTableEventSetting";
	private static final String DCTXT_VAR_SCHEDULETABLE_EXPIRYPOINT_OFFSET = "OsScheduleTblExpPointOffset";
	/**
	 * MaxLengthen/MaxAdvance and MaxShorten/MaxRetard are alternative names for the same two
	 * limits. createScheduleTable reads the child names of the adjustable expiry point container.
	 * It uses MaxLengthen or MaxShorten when the container has them, and otherwise falls back to
	 * the name with the AS31 suffix.
	 */
	private static final String DCTXT_VAR_SCHEDULETABLE_EXPIRYPOINT_MAXLENGTHEN = "OsScheduleTableMaxLengthen";
	private static final String DCTXT_VAR_SCHEDULETABLE_EXPIRYPOINT_MAXADVANCE_AS31 = "OsScheduleTableMaxAdvance";
	private static final String DCTXT_VAR_SCHEDULETABLE_EXPIRYPOINT_MAXSHORTEN = "OsScheduleTableMaxShorten";
	private static final String DCTXT_VAR_SCHEDULETABLE_EXPIRYPOINT_MAXRETARD_AS31 = "OsScheduleTableMaxRetard";
	private static final String DCTXT_CTR_SCHEDULETABLE_EXPIRYPOINT_ADJUSTABLE = "OsScheduleTblAdjustableExpPoint";
	private static final String DCTXT_CTR_SCHEDULETABLE_EXPIRYPOINT = "OsScheduleTableExpiryPoint";
	private static final String DCTXT_REF_SCHEDULETABLE_COUNTER = "OsScheduleTableCounterRef";
	private static final String DCTXT_REF_SCHTBL_ACCESSINGAPPLICATION =  "OsSchTblAccessingApplication";
	private static final String DCTXT_VAR_SCHEDULETABLE_REPEATING = "OsScheduleTableRepeating";
	private static final String DCTXT_VAR_SCHEDULETABLE_DURATION = "OsScheduleTableDuration";
	private static final String DCTXT_CTR_SCHEDULETABLE = "OsScheduleTable";
	private static final String DCTXT_VAR_TASK_PRIORITY = "OsTaskPriority";
	private static final String DCTXT_VAR_COUNTER_SECONDSPERTICK = "OsSecondsPerTick";
	private static final String DCTXT_CTR_APPLICATION_SCHEDULETABLEREF = "OsAppScheduleTableRef";
	private static final String DCTXT_REF_IOC_SENDERPROPERTIES_APPLICATION = "OsIocSendingOsApplicationRef";
	/**
	 * The sender id parameter is only enabled and written when the request supplies an id. A
	 * missing id evaluates to null, and the parameter is then disabled instead of being set to a
	 * default.
	 */
	private static final String DCTXT_VAR_IOC_SENDERPROPERTIES_ID = "OsIocSenderId";
	private static final String DCTXT_CTR_IOC_SENDERPROPERTIES = "OsIocSenderProperties";

	/**
	 * These three channel parameters are written on every channel whenever their values are
	 * evaluated. Sender API trapping defaults to false, the intra-core lock type to the
	 * INTERRUPT_LOCK constant name, and the inter-core lock flag to true.
	 */
	private static final String DCTXT_VAR_IOC_SENDER_API_IS_TRAPPING = "OsIocSenderApiIsTrapping";
	private static final String DCTXT_VAR_IOC_INTRA_CORE_LOCK_TYPE = "OsIocIntraCoreLockType";
	private static final String DCTXT_VAR_IOC_INTER_CORE_LOCK = "OsIocUseInterCoreLock";

	private static final String DCTXT_REF_IOC_RECEIVERPROPERTIES_APPLICATION = "OsIocReceivingOsApplicationRef";
	private static final String DCTXT_VAR_IOC_RECEIVERPROPERTIES_ID = "OsIocReceiverId";
	private static final String DCTXT_CTR_IOC_RECEIVERPROPERTIES = "OsIocReceiverProperties";

	/**
	 * These parameters live in one data type container per requested data type. The container is
	 * named after the data type plus an underscore and its position in the request, so two entries
	 * with the same type name still get separate containers.
	 */
	private static final String DCTXT_VAR_IOC_DATATYPE_ISARRAYORSTRINGTYPE = "IsArrayOrStringType";
	private static final String DCTXT_VAR_IOC_DATATYPE_VARIABLE_LENGTH = "VariableLength";
	private static final String DCTXT_VAR_IOC_DATATYPE_ISCOMPLEXTYPE = "IsComplexType";
	private static final String DCTXT_VAR_IOC_DATATYPE_NAME = "DataTypeName";
	private static final String DCTXT_CTR_IOC_DATATYPE = "OsIocDataType";
	/**
	 * Buffer length and init value symbol belong below the communication semantics choice. Buffer
	 * length is only written for queued communication, and the init value symbol only for
	 * last-is-best communication.
	 */
	private static final String DCTXT_VAR_IOC_BUFFERLENGTH = "OsIocBufferLength";
	private static final String DCTXT_VAR_IOC_INITVALUESYMBOL = "OsIocInitValueSymbol";
	private static final String DCTXT_VAR_IOC_COMMUNICATIONSEMANTICS = "OsIocCommunicationSemantics";
	private static final String DCTXT_CTR_IOC_COMMUNICATION = "OsIocCommunication";

	private static final String DCTXT_VAR_IOC_INCLUDEHEADERNAME = "IncludeHeaderName";
	/**
	 * Include header containers are named "IncludeHeader_" followed by the header file name up to
	 * its first dot. deleteContainerWithComplexName later compares the part after the last
	 * underscore of these names against the collected header file names.
	 */
	private static final String DCTXT_CTR_IOC_DATATYPEINCLUDEHEADER = "OsIocDataTypeIncludeHeader";
	private static final String DCTXT_CTR_IOC = "OsIoc";

	// ISR configuration
	private static final String DCTXT_VAR_ISR_STACKSIZE = "OsStacksize";
	private static final String DCTXT_VAR_ISR_CATEGORY = "OsIsrCategory";
	private static final String DCTXT_CTR_ISR = "OsIsr";

	private static final String DCTXT_CTR_SPINLOCK = "OsSpinlock";
	private static final String DCTXT_REF_SPINLOCK_ACCESSINGAPPLICATION =  "OsSpinlockAccessingApplication";
	/**
	 * A spinlock may name another spinlock as its successor. createSpinlock gets or creates the
	 * successor's container by name, so the reference can be written even before the successor's
	 * own request entry is processed.
	 */
	private static final String DCTXT_REF_SPINLOCK_SUCCESSOR =  "OsSpinlockSuccessor";

	private static final String DCTXT_SPINLOCK_METHOD = "OsSpinlockLockMethod";

	/** Resource names used for the request disabled status. */
	public static final String RESOURCE_ALARMS = "OsAlarms";
	/**
	 * These names are passed to addRequestDisabledStatus when a request's enabled flag evaluates
	 * to false. In that case processing of that kind stops before any container is touched or
	 * removed.
	 */
	public static final String RESOURCE_EVENTS = "OsEvents";
	public static final String RESOURCE_IOCCHANNELS = "OsIocChannels";
	public static final String RESOURCE_ISRS = "OsIsrs";
	public static final String RESOURCE_RESOURCES = "OsResources";
	public static final String RESOURCE_SCHEDULETABLES = "OsScheduleTables";
	public static final String RESOURCE_SPINLOCKS = "OsSpinlocks";
	public static final String RESOURCE_TASKS = "OsTasks";

	/** List of elements that should be removed if they are no longer arrived by the request. */
	private ObsoleteElementsOperation obsolete = new ObsoleteElementsOperation();
	/** Save the headerlist to delete the merged duplicated data type folder. */
	private Set<String> headerList = new HashSet<>();
	/** Save the refList. */
	private Set<String> refsList = new HashSet<>();

	/**
	 * Only SvcRequestsEvent instances whose enabled flag is set are handled; anything else returns
	 * without effect. Any exception thrown inside the switch is caught once and reported as an
	 * unexpected-error warning. During execute, such an exception skips every process step that
	 * would have come after the failing one.
	 */
	@Override
	public void doInvoke(final AbstractPushEvent event) {
		if (event instanceof SvcRequestsEvent) {
			if (((SvcRequestsEvent) event).isEnabled()) {
				SvcRequestsEvent svcRequestEvent = (SvcRequestsEvent) event;
				// A fresh obsolete-elements helper for each event keeps state from an earlier
				// event from leaking into this one's removals.
				obsolete = new ObsoleteElementsOperation();
				try {
					switch (svcRequestEvent.getEventType()) {
						// The service step only advertises which request schemas this operation
						// understands. Each descriptor is paired with the class whose structure
						// defines the schema. setEvent is called after all eight schemas are
						// added.
						case service: // responsible for advertising the provided service
							//register the need for OSTasks
							svcRequestEvent.addSchemaFromClass(SERVICE_OS_TASK_1, OsTask.class);
							//register the need for OSEvents
							svcRequestEvent.addSchemaFromClass(SERVICE_OS_EVENT_1, OsEvent.class);
							//register the need for OSAlarms
							svcRequestEvent.addSchemaFromClass(SERVICE_OS_ALARM_1, OsAlarm.class);
							//register the need for OSResource
							svcRequestEvent.addSchemaFromClass(SERVICE_OS_RESOURCE_1, OsResource.class);
							//register the need for OSScheduletables
							svcRequestEvent.addSchemaFromClass(SERVICE_OS_SCHEDULETABLE_1, OsScheduleTable.class);
							//register the need for OSIocChannels
							svcRequestEvent.addSchemaFromClass(SERVICE_OS_IOCCHANNEL_1, OsIocChannel.class);
							//register the need for OSIsrs
							svcRequestEvent.addSchemaFromClass(SERVICE_OS_ISR_1, OsIsr.class);
							//register the need for Osspinlocks
							svcRequestEvent.addSchemaFromClass(SERVICE_OS_SPINLOCK_1, OsSpinlock.class);
							setEvent(svcRequestEvent);
							break;
						case execute: // used when execute the real request (depends on project data models)
							// Tasks are processed first. Events, resources, alarms and schedule
							// tables look up OsTask containers by name and write references into
							// them or to them, and a task that does not exist yet is silently
							// skipped. ISRs, too, come before the resources that refer to them.
							processOsTaskRequests(svcRequestEvent);
							processOsEventRequests(svcRequestEvent);
							processOsAlarmRequests(svcRequestEvent);
							processOsIsrRequests(svcRequestEvent);
							processOsResourceRequests(svcRequestEvent);
							processOsScheduleTableRequests(svcRequestEvent);
							// IOC channels and spinlocks only refer to applications, counters or
							// their own kind, so they run after the task-dependent kinds. The IOC
							// step is the only process method that does not clear refsList, and it
							// never reads it.
							processOsIocChannelRequests(svcRequestEvent);
							processOsSpinlockRequests(svcRequestEvent);
							break;
						default:
							// ignore this type of events
							break;
					}
				} catch (Exception e) {
					// A single catch covers all eight steps. Changes already made to the
					// configuration by earlier steps stay in place when a later step throws.
					addUnexpectedErrorWarning(svcRequestEvent, e);
				}
			}
		}
	}
	/**
	 * ISR SvcMappingTable.
	 *
	 * @param svcEvent ISR events.
	 */
	private void processOsIsrRequests(final SvcRequestsEvent svcEvent) {
		// refsList is cleared first so that only references written in this pass count as
		// requested. The cleanup at the end of the method removes every accessing-application
		// reference that is not in this set.
		refsList.clear();
		// Both early returns come before the status is created, so a missing service or missing Os
		// module leaves no message in the event.
		if (!svcEvent.isServiceProvided(SERVICE_OS_ISR_1)) {
			return;
		}

		if (!hasProjectModuleConfiguration(svcEvent, MODULE_TYPE_OS, -1)) {
			// in case there is no os we have to see that the request is ignored
			return;
		}

		// The status is attached to the event before any further check. Messages added later,
		// including the disabled status, appear in the event even if the method returns early.
		APIOperationStatus status = SvcOsOperationStatus.ISR_SERVICE();
		svcEvent.addMessage(status);

		DCtxt moduleConfigCtxt = getModuleConfiguration(svcEvent, MODULE_TYPE_OS);
		if (moduleConfigCtxt == null) {
			return;
		}

		// managedEntries records containers owned by this service and version.
		// postProcessAddedEntry uses it for every container that createIsr returns.
		ServiceManagedEntries managedEntries = svcEvent.getManagedEntries().getServiceManagedEntries(
				SERVICE_OS_ISR_1.getName(), String.valueOf(SERVICE_OS_ISR_1.getVersion()));

		// get the requests from the event
		OsIsr requests = getRequestObjectFromEvent(svcEvent, SERVICE_OS_ISR_1, OsIsr.class, status);

		// reqsList collects the requested ISR names and is the keep-list for removeContainers. If
		// the request object is missing, the list stays empty and removeContainers receives a null
		// request.
		List<String> reqsList = new LinkedList<>();
		if (requests != null) {
			// The enabled flag defaults to true when the request does not set it. When it
			// evaluates to false, the method returns before obsolete ISRs are removed, so existing
			// containers remain untouched.
			if (!requests.isEnabled().evaluate(moduleConfigCtxt, Boolean.class, Boolean.TRUE, status)) {
				addRequestDisabledStatus(status, RESOURCE_ISRS);
				return;
			}

			// Each entry is created or updated in request order. The name is recorded before
			// creation, so an entry whose container could not be created still counts as
			// requested.
			for (IsrEntry request : requests.getEntries(moduleConfigCtxt, status)) {
				reqsList.add(request.getName());
				DCtxt entry = createIsr(moduleConfigCtxt, request, status, svcEvent);
				if (entry != null) {
					postProcessAddedEntry(entry, request, managedEntries, status);
				}
			}

			try {
				// The request object is stored back into the event after all entries are
				// processed. The true flag is passed through unchanged, and an IOException is only
				// logged.
				svcEvent.addRequestFromObject(SERVICE_OS_ISR_1, requests, true);
			} catch (IOException ioe) {
				Log.log(ioe);
			}
		}

		addServiceOperationStatus(status, "/OsIsr/");
		// Removing obsolete
		DCtxt osIsr = moduleConfigCtxt.get(DCTXT_CTR_ISR);
		// Containers under OsIsr whose names are not in reqsList are removed here, after all
		// requested entries have been written.
		obsolete.removeContainers(osIsr, requests, reqsList, status);

		// Remove reference from OsIsr to OsApplication if OsApplication is removed
		List<DCtxt> appList = moduleConfigCtxt.get(DCTXT_CTR_APPLICATION).getChildren();
		List<DCtxt> isrList = moduleConfigCtxt.get(DCTXT_CTR_ISR).getChildren();
		// ISRs are the referring side and applications the target side. A reference is removed
		// when its target application no longer exists or when it was not written in this pass.
		removeRefIfContainerIsRemoved(appList, isrList, refsList, DCTXT_REF_ISR_ACCESSINGAPPLICATION, status, svcEvent);
	}
	/**
	 * Create ISR entry.
	 *
	 * @param moduleConfigCtxt module configuration
	 * @param request isr request
	 * @param status operation status
	 * @param svcEvent service event
	 * @return isr container
	 */
	private DCtxt createIsr(final DCtxt moduleConfigCtxt, final IsrEntry request, final APIOperationStatus status,
			final SvcRequestsEvent svcEvent) {

		// Every setting below is skipped when the container cannot be obtained, and null is then
		// returned to the caller.
		final DCtxt isrCtxt = getOrCreateContainer(moduleConfigCtxt, DCTXT_CTR_ISR, request.getName(), status);
		boolean isSet = false;
		if (isrCtxt != null) {
			DCtxt baseCtxt = request.getBaseCtxt();

			// ISR category.
			IsrEntry.CATEGORY category;
			try {
				// The category is evaluated as text with an empty default and mapped to the enum
				// by constant name. Any text that is not a constant name, including the empty
				// default, throws IllegalArgumentException and leaves the category null. A null
				// category means the parameter is not written.
				String s = request.getCategory().evaluate(baseCtxt, String.class, "", status);
				category = IsrEntry.CATEGORY.valueOf(s);
			} catch (IllegalArgumentException iae) {
				category = null;
			}
			if (category != null) {
				isSet = setString(isrCtxt, DCTXT_VAR_ISR_CATEGORY, category.name(), status);
				setImporterInfodata(isSet, isrCtxt.get(DCTXT_VAR_ISR_CATEGORY), status, svcEvent);
			}

			// The stack size defaults to 0, and only a positive value is written: a request of 0
			// or -5 leaves the parameter as it was. The obsolete cleanup after it runs either way,
			// with the request's value.
			int stacksize = request.getStackSize().evaluate(baseCtxt, Integer.class, Integer.valueOf(0), status);
			if (stacksize > 0) {
				isSet = setInteger(isrCtxt, DCTXT_VAR_ISR_STACKSIZE, stacksize, status);
				setImporterInfodata(isSet, isrCtxt.get(DCTXT_VAR_ISR_STACKSIZE), status, svcEvent);
			}
			obsolete.removeObsoleteElements(isrCtxt.get(DCTXT_VAR_ISR_STACKSIZE), request.getStackSize(), status,
					svcEvent);

			// The request names which parameter holds the IRQ level, so the parameter name is
			// checked against the ISR container first. A name that does not exist adds
			// INVALID_PARAMETER_NAME and writes nothing. A null name skips the step. The level
			// defaults to 1 when the name is valid but no value is given.
			String irqLevelParam = request.getIrqLevelParameterName().evaluate(baseCtxt, status);
			if (irqLevelParam != null) {
				if (!isrCtxt.isExisting(irqLevelParam)) {
					status.addStatus(SvcOsOperationStatus.INVALID_PARAMETER_NAME(irqLevelParam));
				} else {
					int irqLevel = request.getIrqLevel().evaluate(baseCtxt, Integer.class, Integer.valueOf(1), status);
					isSet = setInteger(isrCtxt, irqLevelParam, irqLevel, status);
					setImporterInfodata(isSet, isrCtxt.get(irqLevelParam), status, svcEvent);
					obsolete.removeObsoleteElements(isrCtxt.get(irqLevelParam), request.getIrqLevel(), status, svcEvent);
				}
			}
			// The vector follows the same name-check pattern as the IRQ level, but it has no
			// default. The evaluated string, possibly null, is passed to setString and to the
			// obsolete cleanup.
			String vectorParam = request.getVectorParameterName().evaluate(baseCtxt, status);
			if (vectorParam != null) {
				if (!isrCtxt.isExisting(vectorParam)) {
					status.addStatus(SvcOsOperationStatus.INVALID_PARAMETER_NAME(vectorParam));
				} else {
					String vector = request.getVector().evaluate(baseCtxt, status);
					isSet = setString(isrCtxt, vectorParam, vector, status);
					setImporterInfodata(isSet, isrCtxt.get(vectorParam), status, svcEvent);
					obsolete.removeObsoleteElements(isrCtxt.get(vectorParam), vector, status, svcEvent);
				}
			}

			// Fill accessing applications.
			for (SingleValue sv : request.getAccessingApplications()) {
				// Only applications that already exist under OsApplication are referenced; unknown
				// names are skipped. For each reference written, the index-stripped path of the
				// reference child named after the application goes into refsList, where the
				// end-of-pass cleanup keeps it.
				String appName = sv.evaluate(baseCtxt, status);
				final DCtxt application = moduleConfigCtxt.get(
						concatPath(DCTXT_CTR_APPLICATION, appName));
				if (application != null) {
					String appAsPath = application.getPath("ASPath");
					isSet = setString(isrCtxt, DCTXT_REF_ISR_ACCESSINGAPPLICATION, appAsPath, status);
					DCtxt isrAccessingAppRef = getContainerRef(isrCtxt.get(DCTXT_REF_ISR_ACCESSINGAPPLICATION), appName);
					refsList.add(getPath(isrAccessingAppRef));
					if (isrAccessingAppRef != null) {
						setImporterInfodata(isSet, isrAccessingAppRef, status, svcEvent);
					}
				}
			}
		}
		// The caller only post-processes a non-null container.
		return isrCtxt;
	}
	/**
	 * IOCChannel SvcMappingTable.
	 *
	 * @param svcEvent Iccchannel events.
	 */
	private void processOsIocChannelRequests(final SvcRequestsEvent svcEvent) {
		// This method never touches refsList; removing obsolete IOC entries relies on reqsList and
		// on each channel's own sender and receiver keep-lists.
		if (!svcEvent.isServiceProvided(SERVICE_OS_IOCCHANNEL_1)) {
			return;
		}

		if (!hasProjectModuleConfiguration(svcEvent, MODULE_TYPE_OS, -1)) {
			// in case there is no os we have to see that the request is ignored
			return;
		}

		// The status is attached before the module configuration is fetched, so it appears in the
		// event even if the method returns early.
		APIOperationStatus status = SvcOsOperationStatus.IOCCHANNEL_SERVICE();
		svcEvent.addMessage(status);

		DCtxt moduleConfigCtxt = getModuleConfiguration(svcEvent, MODULE_TYPE_OS);
		if (moduleConfigCtxt == null) {
			return;
		}

		ServiceManagedEntries managedEntries = svcEvent.getManagedEntries().getServiceManagedEntries(
				SERVICE_OS_IOCCHANNEL_1.getName(), String.valueOf(SERVICE_OS_IOCCHANNEL_1.getVersion()));

		// get the requests from the event
		OsIocChannel requests = getRequestObjectFromEvent(svcEvent, SERVICE_OS_IOCCHANNEL_1, OsIocChannel.class,
				status);
		// headerList is cleared once per IOC pass, not per channel. It grows as each channel adds
		// its include header. The duplicate-header cleanup in createIocChannel therefore compares
		// against all names gathered so far in this pass.
		headerList.clear();
		List<String> reqsList = new LinkedList<>();
		if (requests != null) {
			// A disabled request returns before the channel loop and before OsIoc can be disabled,
			// so the existing IOC configuration stays as it is.
			if (!requests.isEnabled().evaluate(moduleConfigCtxt, Boolean.class, Boolean.TRUE, status)) {
				addRequestDisabledStatus(status, RESOURCE_IOCCHANNELS);
				return;
			}

			// createIocChannel also receives managedEntries, because header, data type, sender and
			// receiver containers are registered there directly, besides the channel container
			// that postProcessAddedEntry handles.
			for (IocChannelEntry request : requests.getEntries(moduleConfigCtxt, status)) {
				reqsList.add(request.getName());
				DCtxt entry = createIocChannel(moduleConfigCtxt, managedEntries, request, status, svcEvent);
				if (entry != null) {
					postProcessAddedEntry(entry, request, managedEntries, status);
				}
			}

			try {
				svcEvent.addRequestFromObject(SERVICE_OS_IOCCHANNEL_1, requests, true);
			} catch (IOException ioe) {
				Log.log(ioe);
			}
		}

		addServiceOperationStatus(status, "/OsIocChannel/");
		//removing obsolete Containers
		Optional<DCtxt> optionalOsIoc = getOptional(moduleConfigCtxt, DCTXT_CTR_IOC);
		// The cleanup only runs when an OsIoc container exists. Channels not in reqsList are
		// removed from OsIocCommunication first, and then OsIoc is disabled if nothing is left in
		// it.
		if (optionalOsIoc.isPresent()) {
			final DCtxt osIoc = optionalOsIoc.get();
			obsolete.removeContainers(osIoc.get(DCTXT_CTR_IOC_COMMUNICATION), requests, reqsList, status);

			disableOsIoc(moduleConfigCtxt, moduleConfigCtxt.get(DCTXT_CTR_IOC));
		}
	}

	/**
	 * Disable container OsIoc if all children of the container are removed.
	 * @param moduleConfigCtxt ctxt root
	 * @param osIoc the OsIoc container.
	 */
	private void disableOsIoc(final DCtxt moduleConfigCtxt, final DCtxt osIoc) {
		// Either argument being null makes this a no-op.
		if (moduleConfigCtxt == null || osIoc == null) {
			return;
		}

		// If neither child list exists on OsIoc, there is nothing to keep, so OsIoc is disabled at
		// once.
		if (!osIoc.isExisting(DCTXT_CTR_IOC_DATATYPEINCLUDEHEADER) && !osIoc.isExisting(DCTXT_CTR_IOC_COMMUNICATION)) {
			moduleConfigCtxt.ctr.setEnable(DCTXT_CTR_IOC, false);
			return;
		}

		// Otherwise OsIoc is disabled only when both lists exist as containers but have no
		// children. createIocChannel re-enables OsIoc before adding anything, so this disabling
		// does not block later passes.
		final List<DCtxt> osIocDataTypeIncludeHeader = osIoc.getChildren(DCTXT_CTR_IOC_DATATYPEINCLUDEHEADER);
		final List<DCtxt> osIocCommunication = osIoc.getChildren(DCTXT_CTR_IOC_COMMUNICATION);

		if (osIocDataTypeIncludeHeader.size() == 0 && osIocCommunication.size() == 0) {
			moduleConfigCtxt.ctr.setEnable(DCTXT_CTR_IOC, false);
		}

	}

	/**
	 * Create IocChannel entry.
	 *
	 * @param moduleConfigCtxt module configuration
	 * @param managedEntries managed IOCChannels
	 * @param request iccChannel request
	 * @param status operation status
	 * @param svcEvent service event
	 * @return IocChannel container
	 */
	private DCtxt createIocChannel(final DCtxt moduleConfigCtxt, final ServiceManagedEntries managedEntries,
			final IocChannelEntry request, final APIOperationStatus status, final SvcRequestsEvent svcEvent) {

		boolean isSet = false;
		/**
		 * An empty OsIoc container gets disabled after processing. For that reason here
		 * at the beginning, the OsIoc container should be enabled, so that new entries
		 * can be added to it.
		 */
		if (!moduleConfigCtxt.ctr.isEnabled(DCTXT_CTR_IOC)) {
			moduleConfigCtxt.ctr.setEnable(DCTXT_CTR_IOC, true);
			// Re-enabling is recorded as an importer change, so the enabled state is tracked like
			// any other value this operation sets.
			setImporterInfodata(true, moduleConfigCtxt.get(DCTXT_CTR_IOC), status, svcEvent);
		}

		DCtxt iocCtxt = moduleConfigCtxt.get(DCTXT_CTR_IOC);
		final DCtxt baseCtxt = request.getBaseCtxt();

		// Set OsIoc header container(s) data.
		if (iocCtxt.isExisting(DCTXT_CTR_IOC_DATATYPEINCLUDEHEADER)) {
			String includeHeaderFile = request.getIncludeHeaderName().evaluate(baseCtxt, status);
			// The entry name is the file name cut at its first dot. For example, "MyTypes.h" gives
			// "IncludeHeader_MyTypes", and a name without a dot is used whole. Two channels with
			// the same header therefore share one container.
			String headerEntryName = "IncludeHeader_" + (includeHeaderFile.indexOf('.') >= 0
					? includeHeaderFile.substring(0, includeHeaderFile.indexOf('.')) : includeHeaderFile);

			DCtxt headerCtxt = getOrCreateContainer(iocCtxt, DCTXT_CTR_IOC_DATATYPEINCLUDEHEADER, headerEntryName,
					status);
			if (headerCtxt != null) {
				// The header container is registered as managed here, because
				// postProcessAddedEntry only sees the channel container that this method returns.
				managedEntries.add(headerCtxt);

				isSet = setString(headerCtxt, DCTXT_VAR_IOC_INCLUDEHEADERNAME, includeHeaderFile, status);
				setImporterInfodata(isSet, headerCtxt.get(DCTXT_VAR_IOC_INCLUDEHEADERNAME), status, svcEvent);
				obsolete.removeObsoleteElements(headerCtxt.get(DCTXT_VAR_IOC_INCLUDEHEADERNAME), includeHeaderFile,
						status, svcEvent);
			}

			// Save the headerlist to delete the merged duplicated data type folder.
			headerList.add(includeHeaderFile);
		}

		// Remove OsIocDataTypeIncludeHeader container if it is duplicate.
		deleteContainerWithComplexName(iocCtxt.get(DCTXT_CTR_IOC_DATATYPEINCLUDEHEADER), headerList.toString(), status,
				1);

		// Get container for iccChannel.
		DCtxt iocComCtxt = getOrCreateContainer(iocCtxt, DCTXT_CTR_IOC_COMMUNICATION, request.getName(), status);

		// Set OsIoc container data.
		if (iocComCtxt != null) {

			// OsIoc communication semantics.
			IocChannelEntry.COMMUNICATION_SEMANTICS comSemantics;
			try {
				// The semantics are parsed by enum constant name, like the ISR category. Unknown
				// or empty text becomes null, and then the semantics parameter and its
				// sub-parameters are all left unchanged.
				String s = request.getCommunicationSemantics().evaluate(baseCtxt, String.class, "", status);
				comSemantics = IocChannelEntry.COMMUNICATION_SEMANTICS.valueOf(s);
			} catch (IllegalArgumentException iae) {
				comSemantics = null;
			}

			if (comSemantics != null) {
				isSet = setString(iocComCtxt, DCTXT_VAR_IOC_COMMUNICATIONSEMANTICS, comSemantics.name(), status);
				setImporterInfodata(isSet, iocComCtxt.get(DCTXT_VAR_IOC_COMMUNICATIONSEMANTICS), status, svcEvent);

				// After the semantics value is written, the semantics parameter acts as a choice.
				// The parameters that depend on it are read and written below it, not directly on
				// the channel.
				DCtxt chcComSemanticsCtxt = iocComCtxt.get(DCTXT_VAR_IOC_COMMUNICATIONSEMANTICS);

				if (comSemantics == IocChannelEntry.COMMUNICATION_SEMANTICS.OsIocLastIsBestCommunication) {

					// Enable and fill OsIocInitValueSymbol parameter if communication semantics is LastIsBest.
					String initValueSymbol = request.getInitValueSymbol().evaluate(baseCtxt, status);
					// For last-is-best communication, the init value symbol is enabled exactly
					// when the request gives one. It is written only when enabled, and a null
					// symbol disables the parameter. The obsolete cleanup receives the symbol in
					// both cases.
					boolean enabledInitValueSymbol = initValueSymbol != null;
					isSet = setEnabled(chcComSemanticsCtxt, DCTXT_VAR_IOC_INITVALUESYMBOL, enabledInitValueSymbol,
							status);
					setImporterInfodata(isSet, chcComSemanticsCtxt.get(DCTXT_VAR_IOC_INITVALUESYMBOL), status, svcEvent);
					if (enabledInitValueSymbol) {
						isSet = setString(chcComSemanticsCtxt, DCTXT_VAR_IOC_INITVALUESYMBOL, initValueSymbol,
								status);
						setImporterInfodata(isSet, chcComSemanticsCtxt.get(DCTXT_VAR_IOC_INITVALUESYMBOL), status,
								svcEvent);
					}
					obsolete.removeObsoleteElements(chcComSemanticsCtxt.get(DCTXT_VAR_IOC_INITVALUESYMBOL),
							initValueSymbol, status, svcEvent);
				} else if (comSemantics == IocChannelEntry.COMMUNICATION_SEMANTICS.OsIocQueuedCommunication) {

					// Fill OsIocBufferLength parameter if communication semantics is Queued.
					long bufferLength = request.getBufferLength().evaluate(baseCtxt, Long.class, Long.valueOf(0),
							status);
					isSet = setInteger(chcComSemanticsCtxt, DCTXT_VAR_IOC_BUFFERLENGTH, bufferLength, status);
					setImporterInfodata(isSet, chcComSemanticsCtxt.get(DCTXT_VAR_IOC_BUFFERLENGTH), status, svcEvent);
					obsolete.removeObsoleteElements(chcComSemanticsCtxt.get(DCTXT_VAR_IOC_BUFFERLENGTH),
							request.getBufferLength(), status, svcEvent);
				}
			}

			// OsIoc SenderApiIsTrapping.
			boolean senderApiIsTrapping = request.getSenderApiIsTrapping().evaluate(baseCtxt, Boolean.class,
					Boolean.FALSE, status);
			isSet = setBoolean(iocComCtxt, DCTXT_VAR_IOC_SENDER_API_IS_TRAPPING, senderApiIsTrapping, status);
			setImporterInfodata(isSet, iocComCtxt.get(DCTXT_VAR_IOC_SENDER_API_IS_TRAPPING), status, svcEvent);

			// The intra-core lock type defaults to the INTERRUPT_LOCK constant name. setEnum
			// receives the enum class along with the evaluated text.
			String intraCoreLockType = request.getIntraCoreLockType().evaluate(baseCtxt, String.class,
					IocChannelEntry.IntraCoreLockType.INTERRUPT_LOCK.name(), status);
			isSet = setEnum(iocComCtxt, DCTXT_VAR_IOC_INTRA_CORE_LOCK_TYPE, intraCoreLockType,
					IocChannelEntry.IntraCoreLockType.class, status);
			setImporterInfodata(isSet, iocComCtxt.get(DCTXT_VAR_IOC_INTRA_CORE_LOCK_TYPE), status, svcEvent);
			obsolete.removeObsoleteElements(iocComCtxt.get(DCTXT_VAR_IOC_INTRA_CORE_LOCK_TYPE),
					request.getIntraCoreLockType(), status, svcEvent);

			// OsIoc inter core lock.
			boolean useInterCoreLock = request.getUseInterCoreLock().evaluate(baseCtxt, Boolean.class, Boolean.TRUE,
					status);
			isSet = setBoolean(iocComCtxt, DCTXT_VAR_IOC_INTER_CORE_LOCK, useInterCoreLock, status);
			setImporterInfodata(isSet, iocComCtxt.get(DCTXT_VAR_IOC_INTER_CORE_LOCK), status, svcEvent);

			// Set OsIoc dataType parameters.
			if (iocComCtxt.isExisting(DCTXT_CTR_IOC_DATATYPE)) {
				// The index suffix is counted per request position and also increases when a
				// container could not be created. Two entries named "uint8" thus map to "uint8_0"
				// and "uint8_1", and names stay tied to positions.
				int dataTypeIdx = 0;
				for (IocDataType dataType : request.getDataTypes()) {
					DCtxt dataTypeCtxt = getOrCreateContainer(iocComCtxt, DCTXT_CTR_IOC_DATATYPE,
							dataType.getName() + "_" + dataTypeIdx, status);
					if (dataTypeCtxt != null) {

						// Set AS path in request to call push method.
						String asPath = dataTypeCtxt.getPath("ASPath");
						// The container path is stored in the request's data type object. It
						// travels with the request when the request is added back to the event.
						dataType.setAsPath(asPath);

						managedEntries.add(dataTypeCtxt);
						isSet = setString(dataTypeCtxt, DCTXT_VAR_IOC_DATATYPE_NAME, dataType.getName(), status);
						setImporterInfodata(isSet, dataTypeCtxt.get(DCTXT_VAR_IOC_DATATYPE_NAME), status, svcEvent);
						obsolete.removeObsoleteElements(dataTypeCtxt.get(DCTXT_VAR_IOC_DATATYPE_NAME),
								dataType.getName(), status, svcEvent);

						// All three flags default to false and are evaluated against the channel
						// entry's base context, not a per-data-type one.
						boolean isComplexType = dataType.getIsComplexType().evaluate(baseCtxt, Boolean.class,
								Boolean.FALSE, status);
						isSet = setBoolean(dataTypeCtxt, DCTXT_VAR_IOC_DATATYPE_ISCOMPLEXTYPE, isComplexType, status);
						setImporterInfodata(isSet, dataTypeCtxt.get(DCTXT_VAR_IOC_DATATYPE_ISCOMPLEXTYPE), status,
								svcEvent);

						boolean isArrayOrStringType = dataType.getIsArrayOrStringType().evaluate(baseCtxt,
								Boolean.class, Boolean.FALSE, status);
						isSet = setBoolean(dataTypeCtxt, DCTXT_VAR_IOC_DATATYPE_ISARRAYORSTRINGTYPE,
								isArrayOrStringType, status);
						setImporterInfodata(isSet, dataTypeCtxt.get(DCTXT_VAR_IOC_DATATYPE_ISARRAYORSTRINGTYPE), status,
								svcEvent);

						boolean isVariableLength = dataType.getIsVariableLength().evaluate(baseCtxt, Boolean.class,
								Boolean.FALSE, status);
						isSet = setBoolean(dataTypeCtxt, DCTXT_VAR_IOC_DATATYPE_VARIABLE_LENGTH, isVariableLength,
								status);
						setImporterInfodata(isSet, dataTypeCtxt.get(DCTXT_VAR_IOC_DATATYPE_VARIABLE_LENGTH),
								status, svcEvent);
					}
					dataTypeIdx++;
				}

				//Remove obsolete dataType
				DCtxt ctr = iocComCtxt.get(DCTXT_CTR_IOC_DATATYPE);
				// Mode 2 compares the part before the last underscore of each data type container
				// name against the text of the requested data type list. For example, "uint8_0"
				// gives "uint8". Only importer-created containers whose base name is missing from
				// that text are deleted.
				deleteContainerWithComplexName(ctr, request.getDataTypes().toString(), status, 2);
			}

			// OsIoc ReceiverProperties.
			List<String> receiverPropsNames = new LinkedList<>();
			// This list is local to the channel and is the keep-list for its receiver property
			// containers only.
			for (IocReceiverProperties recProps : request.getReceiverProperties()) {
				receiverPropsNames.add(recProps.getName());
				// Receiver property containers are named as in the request. Their names form the
				// keep-list used by removeContainers after the id step.
				DCtxt recPropsCtxt = getOrCreateContainer(iocComCtxt, DCTXT_CTR_IOC_RECEIVERPROPERTIES,
						recProps.getName(), status);
				if (recPropsCtxt != null) {

					// Set AS path in request to call push method.
					String asPath = recPropsCtxt.getPath("ASPath");
					recProps.setAsPath(asPath);

					managedEntries.add(recPropsCtxt);

					// Set receiving application.
					String applicationRef = recProps.getApplicationRef().evaluate(baseCtxt, status);
					final DCtxt application = moduleConfigCtxt.get(concatPath(
							DCTXT_CTR_APPLICATION, applicationRef));
					// The receiving application is resolved to its path, or null if it does not
					// exist. A null value is still passed to setString and to the obsolete
					// cleanup, so a dangling application name leaves no reference.
					applicationRef = (application != null) ? application.getPath("ASPath") : null;
					isSet = setString(recPropsCtxt, DCTXT_REF_IOC_RECEIVERPROPERTIES_APPLICATION, applicationRef,
							status);
					setImporterInfodata(isSet, recPropsCtxt.get(DCTXT_REF_IOC_RECEIVERPROPERTIES_APPLICATION), status,
							svcEvent);
					obsolete.removeObsoleteElements(recPropsCtxt.get(DCTXT_REF_IOC_RECEIVERPROPERTIES_APPLICATION),
							applicationRef, status, svcEvent);
				}
			}
			// Set OsIoc ReceiverProperties id parameters if more than one ReceiverProperties is present.
			final List<DCtxt> receiverProperties = iocComCtxt.getChildren(DCTXT_CTR_IOC_RECEIVERPROPERTIES);
			if (receiverProperties != null && receiverProperties.size() > 1) {
				for (IocReceiverProperties recProps : request.getReceiverProperties()) {
					// The second lookup reuses the containers created in the loop above. It gets a
					// fresh OK status so that its messages do not reach the channel's status.
					DCtxt recPropsCtxt = getOrCreateContainer(iocComCtxt, DCTXT_CTR_IOC_RECEIVERPROPERTIES,
							recProps.getName(), APIOperationStatus.getOkStatus());
					if (recPropsCtxt != null && recPropsCtxt.isExisting(DCTXT_VAR_IOC_RECEIVERPROPERTIES_ID)) {
						// The id is only written when the receiver container offers the id
						// parameter, and it defaults to 0 when the request leaves it out.
						int id = recProps.getId().evaluate(baseCtxt, Integer.class, Integer.valueOf(0), status);
						isSet = setInteger(recPropsCtxt, DCTXT_VAR_IOC_RECEIVERPROPERTIES_ID, id, status);

						setImporterInfodata(isSet, recPropsCtxt.get(DCTXT_VAR_IOC_RECEIVERPROPERTIES_ID),
								status, svcEvent);
						obsolete.removeObsoleteElements(recPropsCtxt.get(DCTXT_VAR_IOC_RECEIVERPROPERTIES_ID),
								recProps.getId(), status, svcEvent);
					}
				}
			}
			//Removing obsolete
			obsolete.removeContainers(iocComCtxt.get(DCTXT_CTR_IOC_RECEIVERPROPERTIES),
					new OsIocChannel.IocReceiverProperties(), receiverPropsNames, status);

			// OsIoc SenderProperties.
			List<String> senderPropsNames = new LinkedList<>();
			for (IocSenderProperties sendProps : request.getSenderProperties()) {
				senderPropsNames.add(sendProps.getName());
				// Sender properties follow the receiver pattern: they are named from the request,
				// their path is stored back into the request object, and they are registered as
				// managed.
				DCtxt sendPropsCtxt = getOrCreateContainer(iocComCtxt, DCTXT_CTR_IOC_SENDERPROPERTIES,
						sendProps.getName(), status);
				if (sendPropsCtxt != null) {

					// Set AS path in request to call push method.
					String asPath = sendPropsCtxt.getPath("ASPath");
					sendProps.setAsPath(asPath);

					managedEntries.add(sendPropsCtxt);

					// Set OsIoc senderId parameter(s) if sender id is set.
					Integer id = sendProps.getId().evaluate(baseCtxt, Integer.class, null, status);
					final boolean enabled = id != null;
					isSet = setEnabled(sendPropsCtxt, DCTXT_VAR_IOC_SENDERPROPERTIES_ID, enabled, status);
					setImporterInfodata(isSet, sendPropsCtxt.get(DCTXT_VAR_IOC_SENDERPROPERTIES_ID), status, svcEvent);
					if (enabled) {
						isSet = setInteger(sendPropsCtxt, DCTXT_VAR_IOC_SENDERPROPERTIES_ID, id.longValue(), status);
						setImporterInfodata(isSet, sendPropsCtxt.get(DCTXT_VAR_IOC_SENDERPROPERTIES_ID), status,
								svcEvent);
					}
					obsolete.removeObsoleteElements(sendPropsCtxt.get(DCTXT_VAR_IOC_SENDERPROPERTIES_ID),
							sendProps.getId(), status, svcEvent);
					// Set sending application.
					String applicationRef = sendProps.getApplicationRef().evaluate(baseCtxt, status);
					final DCtxt application = moduleConfigCtxt.get(concatPath(
							DCTXT_CTR_APPLICATION, applicationRef));
					// The sending application is resolved like the receiving one. A missing
					// application writes and cleans with null.
					applicationRef = (application != null) ? application.getPath("ASPath") : null;
					isSet = setString(sendPropsCtxt, DCTXT_REF_IOC_SENDERPROPERTIES_APPLICATION, applicationRef,
							status);
					setImporterInfodata(isSet, sendPropsCtxt.get(DCTXT_REF_IOC_SENDERPROPERTIES_APPLICATION), status,
							svcEvent);
					obsolete.removeObsoleteElements(sendPropsCtxt.get(DCTXT_REF_IOC_SENDERPROPERTIES_APPLICATION),
							applicationRef, status, svcEvent);
				}
			}
			//Removing obsolete
			obsolete.removeContainers(iocComCtxt.get(DCTXT_CTR_IOC_SENDERPROPERTIES),
					new OsIocChannel.IocSenderProperties(), senderPropsNames, status);
		}

		// The caller post-processes this container only when it is not null.
		return iocComCtxt;
	}

	/**
	 * ScheduleTable SvcMappingTable.
	 *
	 * @param svcEvent Eventtype.
	 */
	private void processOsScheduleTableRequests(final SvcRequestsEvent svcEvent) {
		// refsList is cleared because this pass collects two kinds of reference into it:
		// accessing-application references on schedule tables, and schedule table references on
		// applications added by setApplicationRef.
		refsList.clear();
		// decide which request we got
		if (!svcEvent.isServiceProvided(SERVICE_OS_SCHEDULETABLE_1)) {
			return;
		}

		if (!hasProjectModuleConfiguration(svcEvent, MODULE_TYPE_OS, -1)) {
			// in case there is no os we have to see that the request is ignored
			return;
		}

		// The status is attached before the module configuration is fetched, so the early returns
		// below still leave it in the event.
		APIOperationStatus status = SvcOsOperationStatus.SCHEDULETABLE_SERVICE();
		svcEvent.addMessage(status);

		DCtxt moduleConfigCtxt = getModuleConfiguration(svcEvent, MODULE_TYPE_OS);
		if (moduleConfigCtxt == null) {
			return;
		}

		ServiceManagedEntries managedEntries = svcEvent.getManagedEntries().getServiceManagedEntries(
				SERVICE_OS_SCHEDULETABLE_1.getName(), String.valueOf(SERVICE_OS_SCHEDULETABLE_1.getVersion()));

		// get the requests from the event
		OsScheduleTable requests = getRequestObjectFromEvent(
			svcEvent, SERVICE_OS_SCHEDULETABLE_1, OsScheduleTable.class, status);

		List<String> reqsList = new LinkedList<>();
		if (requests != null) {
			// A disabled request returns before obsolete schedule tables and references are
			// removed.
			if (!requests.isEnabled().evaluate(moduleConfigCtxt, Boolean.class, Boolean.TRUE, status)) {
				addRequestDisabledStatus(status, RESOURCE_SCHEDULETABLES);
				return;
			}

			for (ScheduleTableEntry request : requests.getEntries(moduleConfigCtxt, status)) {
				reqsList.add(request.getName());
				// createScheduleTable also receives managedEntries, because expiry point, event
				// setting and task activation containers are registered there directly.
				DCtxt entry = createScheduleTable(moduleConfigCtxt, managedEntries, request, status, svcEvent);
				if (entry != null) {
					postProcessAddedEntry(entry, request, managedEntries, status);
				}
			}

			try {
				svcEvent.addRequestFromObject(SERVICE_OS_SCHEDULETABLE_1, requests, true);
			} catch (IOException ioe) {
				Log.log(ioe);
			}
		}

		addServiceOperationStatus(status, "/OsScheduleTable/");
		//Remove obsoleteContainers
		DCtxt osScheduleTable = moduleConfigCtxt.get(DCTXT_CTR_SCHEDULETABLE);
		// Schedule tables that are no longer requested are removed before the reference cleanup.
		// The list of schedule table children read next therefore reflects only what was kept.
		obsolete.removeContainers(osScheduleTable, requests, reqsList, status);

		// Remove references between OsApplication and OsScheduleTable if the referred container is removed
		List<DCtxt> scheduleTable = moduleConfigCtxt.get(DCTXT_CTR_SCHEDULETABLE).getChildren();
		List<DCtxt> appList = moduleConfigCtxt.get(DCTXT_CTR_APPLICATION).getChildren();
		// The cleanup runs in both directions. First, schedule tables are the referring side for
		// their accessing applications. Then applications are the referring side for
		// OsAppScheduleTableRef. Both checks use the same refsList filled during this pass.
		removeRefIfContainerIsRemoved(appList, scheduleTable, refsList,
				DCTXT_REF_SCHTBL_ACCESSINGAPPLICATION, status, svcEvent);
		removeRefIfContainerIsRemoved(scheduleTable, appList, refsList,
				DCTXT_CTR_APPLICATION_SCHEDULETABLEREF, status, svcEvent);
	}
	/**
	 * Create ScheduleTable entry.
	 *
	 * @param moduleConfigCtxt ctxt root
	 * @param managedEntries Manageable entries.
	 * @param request An instance or a subentry of a request object
	 * @param status api operation status
	 * @param svcEvent SvcEvent
	 * @return scheduletable container
	 */
	private DCtxt createScheduleTable(final DCtxt moduleConfigCtxt, final ServiceManagedEntries managedEntries,
			final ScheduleTableEntry request, final APIOperationStatus status, final SvcRequestsEvent svcEvent) {

		// expPoints is the keep-list for this table's expiry point containers, filled in request
		// order.
		List<String> expPoints = new LinkedList<>();
		// Get container for scheduletable.
		DCtxt schTblCtxt = getOrCreateContainer(moduleConfigCtxt, DCTXT_CTR_SCHEDULETABLE, request.getName(), status);

		if (schTblCtxt != null) {
			// A seconds-per-tick of 0 means no counter, or a counter without that parameter. Every
			// time-based value below is then reported as invalid instead of being converted to
			// ticks.
			double secPerTick = 0d;
			final DCtxt baseCtxt = request.getBaseCtxt();

			// Set counter reference.
			String counterRef = request.getOsCounter().evaluate(baseCtxt, status);
			// The counter is looked up by name. When it exists, its path becomes the reference
			// value and its seconds-per-tick is read for the tick conversions below.
			final DCtxt counter = moduleConfigCtxt.get(concatPath(DCTXT_CTR_COUNTER, counterRef));
			if (counter != null) {
				counterRef = counter.getPath("ASPath");

				DCtxt secondsPerTickCtxt = counter.get(DCTXT_VAR_COUNTER_SECONDSPERTICK);
				if (secondsPerTickCtxt != null && secondsPerTickCtxt.isExisting()) {
					secPerTick = secondsPerTickCtxt.var.getFloat();
				}
			} else {
				// Without a counter, the existing counter reference is cleaned up and setString is
				// still called with null.
				counterRef = null;
				status.addStatus(SvcOsOperationStatus.SCHEDTBL_NO_COUNTER(request.getName()));
				obsolete.removeObsoleteElements(schTblCtxt.get(DCTXT_REF_SCHEDULETABLE_COUNTER), null, status,
						svcEvent);
			}

			boolean isSet = setString(schTblCtxt, DCTXT_REF_SCHEDULETABLE_COUNTER, counterRef, status);
			setImporterInfodata(isSet, schTblCtxt.get(DCTXT_REF_SCHEDULETABLE_COUNTER), status, svcEvent);

			// Set Duration.
			double duration = request.getDuration().evaluate(baseCtxt, Double.class, Double.valueOf(0.0), status);
			if (duration > 0.0d) {
				if (secPerTick > 0d) {
					if (duration < secPerTick) {
						status.addStatus(SvcOsOperationStatus.SCHEDULETABLE_DURATION_TOO_SHORT(
								Double.toString(duration), request.getName(), Double.toString(secPerTick)));
					}
					long durationTicks = Math.round(duration / secPerTick);
					isSet = setInteger(schTblCtxt, DCTXT_VAR_SCHEDULETABLE_DURATION, durationTicks, status);
					setImporterInfodata(isSet, schTblCtxt.get(DCTXT_VAR_SCHEDULETABLE_DURATION), status, svcEvent);
				} else {
					// A positive duration with no usable tick length cannot be converted, so it is
					// reported and any existing duration is cleaned up.
					status.addStatus(SvcOsOperationStatus.INVALID_SCHEDULETABLE_DURATION(Double.toString(duration),
						request.getName()));
					obsolete.removeObsoleteElements(
						schTblCtxt.get(DCTXT_VAR_SCHEDULETABLE_DURATION), null, status, svcEvent);
				}
			}

			// Set Repeating.
			boolean repeating = request.getRepeating().evaluate(baseCtxt, Boolean.class, Boolean.TRUE, status);
			isSet = setBoolean(schTblCtxt, DCTXT_VAR_SCHEDULETABLE_REPEATING, repeating, status);
			setImporterInfodata(isSet, schTblCtxt.get(DCTXT_VAR_SCHEDULETABLE_REPEATING), status, svcEvent);
			obsolete.removeObsoleteElements(schTblCtxt.get(DCTXT_VAR_SCHEDULETABLE_REPEATING), request.getRepeating(),
					status, svcEvent);

			// Iterate expiry points.
			for (ExpiryPoint expiryPoint : request.getExpiryPoints()) {
				expPoints.add(expiryPoint.getName());
				DCtxt expPointCtxt = getOrCreateContainer(schTblCtxt, DCTXT_CTR_SCHEDULETABLE_EXPIRYPOINT,
						expiryPoint.getName(), status);
				// Each expiry point container is registered as managed before any of its values
				// are set.
				managedEntries.add(expPointCtxt);

				// Set ExpiryPoint offset.
				double offset = expiryPoint.getOffset().evaluate(baseCtxt, Double.class, Double.valueOf(-1.0), status);
				if (offset >= 0.0) {
					if (secPerTick > 0d) {
						if (offset > 0 && offset < secPerTick) {
							status.addStatus(SvcOsOperationStatus.EXPIRYPOINT_OFFSET_TOO_SHORT(Double.toString(offset),
								request.getName(), expiryPoint.getName(), Double.toString(secPerTick)));
						}
						long offsetTicks = Math.round(offset / secPerTick);
						isSet = setInteger(expPointCtxt, DCTXT_VAR_SCHEDULETABLE_EXPIRYPOINT_OFFSET, offsetTicks,
								status);
						setImporterInfodata(isSet, expPointCtxt.get(DCTXT_VAR_SCHEDULETABLE_EXPIRYPOINT_OFFSET),
								status, svcEvent);
					} else {
						status.addStatus(SvcOsOperationStatus.INVALID_EXPIRYPOINT_OFFSET(Double.toString(offset),
							expiryPoint.getName()));
						obsolete.removeObsoleteElements(
							expPointCtxt.get(DCTXT_VAR_SCHEDULETABLE_EXPIRYPOINT_OFFSET), null, status, svcEvent);
					}
				}

				// Set ExpiryPoint MaxAdvance.
				double maxAdvance = expiryPoint.getMaxAdvance().evaluate(
						baseCtxt, Double.class, Double.valueOf(-1.0), status);

				// The child names of the adjustable container decide which parameter names this
				// model uses for the two limits. Both limits use the same list.
				List<String> childNamesExpPointAdj = expPointCtxt.ctr.getChildNames(
						DCTXT_CTR_SCHEDULETABLE_EXPIRYPOINT_ADJUSTABLE);
				String maxAdvanceParam;
				if (childNamesExpPointAdj.contains(DCTXT_VAR_SCHEDULETABLE_EXPIRYPOINT_MAXLENGTHEN)) {
					maxAdvanceParam = DCTXT_VAR_SCHEDULETABLE_EXPIRYPOINT_MAXLENGTHEN;
				} else {
					maxAdvanceParam = DCTXT_VAR_SCHEDULETABLE_EXPIRYPOINT_MAXADVANCE_AS31;
				}
				String maxAdvancePath = concatPath(
						DCTXT_CTR_SCHEDULETABLE_EXPIRYPOINT_ADJUSTABLE, maxAdvanceParam);

				// Like the offset, a limit of -1 or below means "not given". A given limit is
				// written only if canChange allows it. Writing it also enables the adjustable
				// container, because a limit has no place to live while that container is
				// disabled.
				if (maxAdvance >= 0.0) {
					if (secPerTick > 0d) {

						if (canChange(expPointCtxt, maxAdvancePath, status)) {
							long maxAdvanceTicks = Math.round(maxAdvance / secPerTick);
							isSet = setEnabled(expPointCtxt, DCTXT_CTR_SCHEDULETABLE_EXPIRYPOINT_ADJUSTABLE, true,
									status);
							setImporterInfodata(isSet, expPointCtxt.get(DCTXT_CTR_SCHEDULETABLE_EXPIRYPOINT_ADJUSTABLE),
									status, svcEvent);
							isSet = setInteger(expPointCtxt, maxAdvancePath, maxAdvanceTicks, status);
							setImporterInfodata(isSet, expPointCtxt.get(maxAdvancePath), status, svcEvent);
						}
					} else {
						// Without a tick length, the limit is reported with its model parameter
						// name, and the existing value is cleaned up against the request's value.
						status.addStatus(SvcOsOperationStatus.INVALID_EXPIRYPOINT_MAXADVANCERETARD(
							Double.toString(maxAdvance), maxAdvanceParam,
							request.getName(), expiryPoint.getName()));
						obsolete.removeObsoleteElements(
								expPointCtxt.get(maxAdvancePath), expiryPoint.getMaxAdvance(), status, svcEvent);
					}
				}

				// Set ExpiryPoint MaxRetard.
				double maxRetard = expiryPoint.getMaxRetard().evaluate(
						baseCtxt, Double.class, Double.valueOf(-1.0), status);

				String maxRetardParam;
				if (childNamesExpPointAdj.contains(DCTXT_VAR_SCHEDULETABLE_EXPIRYPOINT_MAXSHORTEN)) {
					maxRetardParam = DCTXT_VAR_SCHEDULETABLE_EXPIRYPOINT_MAXSHORTEN;
				} else {
					maxRetardParam = DCTXT_VAR_SCHEDULETABLE_EXPIRYPOINT_MAXRETARD_AS31;
				}
				String maxRetardPath = concatPath(
						DCTXT_CTR_SCHEDULETABLE_EXPIRYPOINT_ADJUSTABLE, maxRetardParam);

				// MaxRetard/MaxShorten follows the same steps as the advance limit, in its own
				// parameter.
				if (maxRetard >= 0.0) {
					if (secPerTick > 0d) {
						if (canChange(expPointCtxt, maxRetardPath, status)) {
							long maxRetardTicks = Math.round(maxRetard / secPerTick);
							isSet = setEnabled(expPointCtxt, DCTXT_CTR_SCHEDULETABLE_EXPIRYPOINT_ADJUSTABLE, true,
									status);
							setImporterInfodata(isSet,
									expPointCtxt.get(DCTXT_CTR_SCHEDULETABLE_EXPIRYPOINT_ADJUSTABLE), status,
									svcEvent);
							isSet = setInteger(expPointCtxt, maxRetardPath, maxRetardTicks, status);
							setImporterInfodata(isSet, expPointCtxt.get(maxRetardPath), status, svcEvent);
						}
					} else {
						status.addStatus(SvcOsOperationStatus.INVALID_EXPIRYPOINT_MAXADVANCERETARD(
								Double.toString(maxRetard), maxRetardParam,
								request.getName(), expiryPoint.getName()));
						obsolete.removeObsoleteElements(
								expPointCtxt.get(maxRetardPath), expiryPoint.getMaxRetard(), status, svcEvent);
					}
				}

				// The adjustable container is disabled only when both limits are missing from the
				// request and both parameters may be changed. The canChange checks use a throwaway
				// OK status, so their messages are not reported.
				if (maxAdvance < 0.0 && maxRetard < 0.0
						&& expPointCtxt.ctr.isEnabled(DCTXT_CTR_SCHEDULETABLE_EXPIRYPOINT_ADJUSTABLE)) {
					APIOperationStatus tmpStatus = APIOperationStatus.getOkStatus();
					if (canChange(expPointCtxt, maxAdvancePath, tmpStatus)
							&& canChange(expPointCtxt, maxRetardPath, tmpStatus)) {
						isSet = setEnabled(expPointCtxt, DCTXT_CTR_SCHEDULETABLE_EXPIRYPOINT_ADJUSTABLE, false,
								status);
						setImporterInfodata(isSet, expPointCtxt.get(DCTXT_CTR_SCHEDULETABLE_EXPIRYPOINT_ADJUSTABLE),
								status, svcEvent);
					}
				}

				// Iterate EventSetting.
				List<String> eventSettingNames = new LinkedList<>();
				for (EventSetting eventSetting : expiryPoint.getEventSettings()) {
					eventSettingNames.add(eventSetting.getName());
					// Set event reference.
					String eventRef = eventSetting.getEvent().evaluate(baseCtxt, status);
					final DCtxt event = moduleConfigCtxt.get(
							concatPath(DCTXT_CTR_EVENT, eventRef));

					// Set task reference.
					String taskRef = eventSetting.getTask().evaluate(baseCtxt, status);
					final DCtxt task = moduleConfigCtxt.get(
							concatPath(DCTXT_CTR_TASK, taskRef));

					// check priorly if the EventSetting exists
					DCtxt evtSettingCtxt = hasEventSetting(expPointCtxt, event, task);
					if (evtSettingCtxt == null) {
						evtSettingCtxt = getOrCreateContainer(expPointCtxt, DCTXT_CTR_SCHEDULETABLE_EVENTSETTING,
								eventSetting.getName(), status);
						// Only a new container gets its references written. The references are
						// paths when the event and task exist, and null otherwise, with the
						// obsolete cleanup run on each.
						eventRef = (event != null) ? event.getPath("ASPath") : null;
						isSet = setString(evtSettingCtxt, DCTXT_REF_SCHEDULETABLE_EVENTSETTING_EVENT, eventRef,
								status);
						setImporterInfodata(isSet, evtSettingCtxt.get(DCTXT_REF_SCHEDULETABLE_EVENTSETTING_EVENT),
								status, svcEvent);
						obsolete.removeObsoleteElements(
								evtSettingCtxt.get(DCTXT_REF_SCHEDULETABLE_EVENTSETTING_EVENT), eventRef,
								status, svcEvent);

						taskRef = (task != null) ? task.getPath("ASPath") : null;
						isSet = setString(evtSettingCtxt, DCTXT_REF_SCHEDULETABLE_EVENTSETTING_TASK, taskRef, status);
						setImporterInfodata(isSet, evtSettingCtxt.get(DCTXT_REF_SCHEDULETABLE_EVENTSETTING_TASK),
								status, svcEvent);
						obsolete.removeObsoleteElements(
								evtSettingCtxt.get(DCTXT_REF_SCHEDULETABLE_EVENTSETTING_TASK), taskRef,
								status, svcEvent);
					} else {
						// rename request EventSetting
						if (!evtSettingCtxt.ctr.getName().equals(eventSetting.getName())) {
							evtSettingCtxt.ctr.setName(eventSetting.getName());
							setImporterInfodata(true, evtSettingCtxt, status, svcEvent);
						}
					}

					// Both new and reused event settings are registered as managed.
					managedEntries.add(evtSettingCtxt);
				}

				// Remove obsolete EventSetting containers.
				obsolete.removeContainers(
						expPointCtxt.get(DCTXT_CTR_SCHEDULETABLE_EVENTSETTING), expiryPoint.getEventSettings(),
						eventSettingNames, status);

				List<String> taskActivationNames = new LinkedList<>();
				// TaskActivation: Iterate request task activations.
				for (TaskActivation taskActivation : expiryPoint.getTaskActivations()) {
					taskActivationNames.add(taskActivation.getName());

					// Set task ref.
					String taskRef = taskActivation.getTask().evaluate(baseCtxt, status);
					final DCtxt task = moduleConfigCtxt.get(
							concatPath(DCTXT_CTR_TASK, taskRef));

					// Check priorly if the TaskActivation exists
					DCtxt taskActCtxt = hasTaskActivation(expPointCtxt, task);
					if (taskActCtxt == null) {
						taskActCtxt = getOrCreateContainer(expPointCtxt, DCTXT_CTR_SCHEDULETABLE_TASKACTIVATION,
								taskActivation.getName(), status);
						taskRef = (task != null) ? task.getPath("ASPath") : null;
						isSet = setString(taskActCtxt, DCTXT_REF_SCHEDULETABLE_TASKACTIVATION_TASK, taskRef, status);
						setImporterInfodata(isSet, taskActCtxt.get(DCTXT_REF_SCHEDULETABLE_TASKACTIVATION_TASK),
								status, svcEvent);
						obsolete.removeObsoleteElements(
								taskActCtxt.get(DCTXT_REF_SCHEDULETABLE_TASKACTIVATION_TASK), taskRef,
								status, svcEvent);
					} else {
						// Rename request TaskActivation
						taskActCtxt.ctr.setName(taskActivation.getName());
						// Unlike event settings, a reused task activation is renamed and recorded
						// as changed even when its name is already the requested one.
						setImporterInfodata(true, taskActCtxt, status, svcEvent);
					}

					// Both new and reused task activations are registered as managed before the
					// keep-list cleanup.
					managedEntries.add(taskActCtxt);
				}

				// Remove obsolete TaskActivation containers.
				obsolete.removeContainers(
						expPointCtxt.get(DCTXT_CTR_SCHEDULETABLE_TASKACTIVATION), expiryPoint.getTaskActivations(),
						taskActivationNames, status);
			}

			// Remove obsolete ExpiryPoint containers.
			obsolete.removeContainers(
					schTblCtxt.get(DCTXT_CTR_SCHEDULETABLE_EXPIRYPOINT), request.getExpiryPoints(), expPoints, status);

			// Fill accessing applications.
			for (SingleValue sv : request.getAccessingApplications()) {
				// Only existing applications get an accessing-application reference. The stripped
				// path of each reference written goes into refsList, which keeps it through the
				// cleanup in processOsScheduleTableRequests.
				String appName = sv.evaluate(baseCtxt, status);
				final DCtxt application = moduleConfigCtxt.get(
						concatPath(DCTXT_CTR_APPLICATION, appName));
				if (application != null) {
					String appAsPath = application.getPath("ASPath");
					isSet = setString(schTblCtxt, DCTXT_REF_SCHTBL_ACCESSINGAPPLICATION, appAsPath, status);
					DCtxt osScheduleTableAccessingApp = getContainerRef(
						schTblCtxt.get(DCTXT_REF_SCHTBL_ACCESSINGAPPLICATION), appName);
					refsList.add(getPath(osScheduleTableAccessingApp));
					if (osScheduleTableAccessingApp != null) {
						setImporterInfodata(isSet, osScheduleTableAccessingApp, status, svcEvent);
					}
				}
			}
			// Set application ref.
			String applicationRef = request.getApplicationRef().evaluate(baseCtxt, status);
			// The table's own application reference is written on the application side.
			// setApplicationRef puts the reference into the application's schedule table list and
			// records its path in refsList.
			setApplicationRef(moduleConfigCtxt, schTblCtxt, applicationRef,
					DCTXT_CTR_APPLICATION_SCHEDULETABLEREF, status, svcEvent);
		}

		obsolete.removeObsoleteElements(
				schTblCtxt, request.getAccessingApplications(), status, svcEvent);
		// The caller post-processes the returned container only when it is not null.
		return schTblCtxt;
	}

	/**
	 * Set reference.
	 *
	 * @param moduleConfigCtxt module configuration
	 * @param ctxt ctxt to set reference
	 * @param applicationRef application name
	 * @param param path to reference
	 * @param status operation status
	 * @param svcEvent service event
	 */
	private void setApplicationRef(final DCtxt moduleConfigCtxt, final DCtxt ctxt, final String applicationRef,
			final String param, final APIOperationStatus status, final SvcRequestsEvent svcEvent) {
		// This method writes the reference in the opposite direction: the application holds a
		// reference to the given container. An application name that does not resolve leaves
		// everything unchanged.
		final DCtxt application = moduleConfigCtxt.get(
				concatPath(DCTXT_CTR_APPLICATION, applicationRef));

		if (application != null) {
			String ctrAsPath = ctxt.getPath("ASPath");

			boolean isSet = setString(application, param, ctrAsPath, status);

			// The reference child is found by the container's name. Its stripped path goes into
			// refsList, so the cleanup pass of the calling process method keeps it.
			DCtxt ctrRef = getContainerRef(application.get(param), ctxt.getName());
			refsList.add(getPath(ctrRef));

			if (ctrRef != null) {
				setImporterInfodata(isSet, ctrRef, status, svcEvent);
			}
		}
	}

	/**
	 * Check if the event setting already exists.
	 *
	 * @param expPointCtxt Expiry point container where the ref should be checked
	 * @param event event
	 * @param task task
	 * @return DCtxt dctxt of the OsScheduleTableEventSetting container
	 *		  which has the same ref to DCTXT_REF_SCHEDULETABLE_EVENTSETTING_EVENT and
	 *		  DCTXT_REF_SCHEDULETABLE_EVENTSETTING_TASK
	 */
	private DCtxt hasEventSetting(final DCtxt expPointCtxt, final DCtxt event, final DCtxt task) {
		// The method returns the first event setting whose event reference and task reference both
		// equal the given containers. If the event or task is null, no existing reference can
		// equal it, so the method returns null and the caller creates a new container.
		List<DCtxt> eventSettings = expPointCtxt.getChildren(
				concatPath(DCTXT_CTR_SCHEDULETABLE_EVENTSETTING));
		if (eventSettings != null) {
			for (DCtxt evtSettingCtxt : eventSettings) {
				DCtxt existingEventRef = evtSettingCtxt.ref.getRef(DCTXT_REF_SCHEDULETABLE_EVENTSETTING_EVENT);
				if (existingEventRef != null && existingEventRef.equals(event)) {
					DCtxt existingTaskRef = evtSettingCtxt.ref.getRef(DCTXT_REF_SCHEDULETABLE_EVENTSETTING_TASK);
					if (existingTaskRef != null && existingTaskRef.equals(task)) {
						return evtSettingCtxt;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Check if the task activation already exists.
	 *
	 * @param expPointCtxt Expiry point container where the ref should be checked
	 * @param task task
	 * @return DCtxt dctxt of the OsScheduleTableTaskActivation container
	 *		which already has a ref to the same task
	 */
	private DCtxt hasTaskActivation(final DCtxt expPointCtxt, final DCtxt task) {
		// The method returns the first task activation whose task reference equals the given task.
		// A null task never matches, so the caller always creates a new container in that case.
		List<DCtxt> taskActivations = expPointCtxt.getChildren(
				concatPath(DCTXT_CTR_SCHEDULETABLE_TASKACTIVATION));
		if (taskActivations != null) {
			for (DCtxt taskActCtxt : taskActivations) {
				DCtxt existingTaskRef = taskActCtxt.ref.getRef(DCTXT_REF_SCHEDULETABLE_TASKACTIVATION_TASK);
				if (existingTaskRef != null && existingTaskRef.equals(task)) {
					return taskActCtxt;
				}
			}
		}
		return null;
	}

	/**
	 * Resource SvcMappingTable:
	 *
	 * @param svcEvent resource events.
	 */
	private void processOsResourceRequests(final SvcRequestsEvent svcEvent) {
		// refsList here collects four kinds of reference written by createResource. All four
		// cleanup calls at the end of this method check against the same set.
		refsList.clear();
		// decide which request we got
		if (!svcEvent.isServiceProvided(SERVICE_OS_RESOURCE_1)) {
			return;
		}
		if (!hasProjectModuleConfiguration(svcEvent, MODULE_TYPE_OS, -1)) {
			// in case there is no os we have to see that the request is ignored
			return;
		}
		// The status is attached before the module configuration is fetched, so the early returns
		// below still leave it in the event.
		APIOperationStatus status = SvcOsOperationStatus.RESOURCE_SERVICE();
		svcEvent.addMessage(status);

		DCtxt moduleConfigCtxt = getModuleConfiguration(svcEvent, MODULE_TYPE_OS);
		if (moduleConfigCtxt == null) {
			return;
		}
		ServiceManagedEntries managedEntries = svcEvent.getManagedEntries().getServiceManagedEntries(
				SERVICE_OS_RESOURCE_1.getName(), String.valueOf(SERVICE_OS_RESOURCE_1.getVersion()));
		// get the requests from the event
		OsResource requests = getRequestObjectFromEvent(svcEvent, SERVICE_OS_RESOURCE_1, OsResource.class, status);
		List<String> reqsList = new LinkedList<>();
		if (requests != null) {
			// A disabled request returns before obsolete resources and references are removed.
			if (!requests.isEnabled().evaluate(moduleConfigCtxt, Boolean.class, Boolean.TRUE, status)) {
				addRequestDisabledStatus(status, RESOURCE_RESOURCES);
				return;
			}
			for (ResourceEntry request : requests.getEntries(moduleConfigCtxt, status)) {
				reqsList.add(request.getName());
				// createResource writes references into existing task and ISR containers. This
				// relies on tasks and ISRs already being processed earlier in doInvoke.
				DCtxt entry = createResource(moduleConfigCtxt, request, status, svcEvent);
				if (entry != null) {
					postProcessAddedEntry(entry, request, managedEntries, status);
				}
			}

			try {
				svcEvent.addRequestFromObject(SERVICE_OS_RESOURCE_1, requests, true);
			} catch (IOException ioe) {
				Log.log(ioe);
			}
		}
		addServiceOperationStatus(status, "/OsResource/");

		DCtxt osResource = moduleConfigCtxt.get(DCTXT_CTR_RESOURCE);
		// Resources that are no longer requested are removed first, so the resource list read next
		// contains only the kept ones.
		obsolete.removeContainers(osResource, requests, reqsList, status);

		// Remove references to removed containers.
		List<DCtxt> appList = moduleConfigCtxt.get(DCTXT_CTR_APPLICATION).getChildren();
		// Each list is read after the removal above. The four cleanups each pair one target list
		// with one referring list.
		List<DCtxt> resourceList = moduleConfigCtxt.get(DCTXT_CTR_RESOURCE).getChildren();
		List<DCtxt> taskList = moduleConfigCtxt.get(DCTXT_CTR_TASK).getChildren();
		final List<DCtxt> isrList = moduleConfigCtxt.get(DCTXT_CTR_ISR).getChildren();

		// Remove ref to application from resource.
		removeRefIfContainerIsRemoved(appList, resourceList, refsList,
				DCTXT_REF_RESOURCE_ACCESSINGAPPLICATION, status, svcEvent);

		// Remove ref to resource from application.
		removeRefIfContainerIsRemoved(resourceList, appList, refsList,
				DCTXT_REF_APPLICATION_RESOURCEREF, status, svcEvent);

		// Remove ref to resource from task.
		removeRefIfContainerIsRemoved(resourceList, taskList, refsList,
				DCTXT_CTR_TASK_RESOURCEREF, status, svcEvent);

		// Remove ref to resource from isr.
		removeRefIfContainerIsRemoved(resourceList, isrList, refsList,
				DCTXT_CTR_ISR_RESOURCEREF, status, svcEvent);
	}

	/**
	 * Spinlock SvcMappingTable.
	 *
	 * @param svcEvent spinlock events.
	 */
	private void processOsSpinlockRequests(final SvcRequestsEvent svcEvent) {
		// refsList is cleared so that only accessing-application references written for spinlocks
		// in this pass are kept.
		refsList.clear();
		// decide which request we got
		if (!svcEvent.isServiceProvided(SERVICE_OS_SPINLOCK_1)) {
			return;
		}
		if (!hasProjectModuleConfiguration(svcEvent, MODULE_TYPE_OS, -1)) {
			// in case there is no os we have to see that the request is ignored
			return;
		}
		// The status is attached before the module configuration is fetched, so the early returns
		// below still leave it in the event.
		APIOperationStatus status = SvcOsOperationStatus.SPINLOCK_SERVICE();
		svcEvent.addMessage(status);

		DCtxt moduleConfigCtxt = getModuleConfiguration(svcEvent, MODULE_TYPE_OS);
		if (moduleConfigCtxt == null) {
			return;
		}
		ServiceManagedEntries managedEntries = svcEvent.getManagedEntries().getServiceManagedEntries(
				SERVICE_OS_SPINLOCK_1.getName(), String.valueOf(SERVICE_OS_SPINLOCK_1.getVersion()));
		// get the requests from the event
		OsSpinlock spinlockRequests = getRequestObjectFromEvent(
				svcEvent, SERVICE_OS_SPINLOCK_1, OsSpinlock.class, status);

		// This list is read before processing, and it is read again after the removal below. The
		// cleanup only uses the second reading, which includes containers created and excludes
		// those deleted in this pass.
		List<DCtxt> osspinlockList = moduleConfigCtxt.get(DCTXT_CTR_SPINLOCK).getChildren();

		List<String> reqsList = new LinkedList<>();
		if (spinlockRequests != null) {
			if (!spinlockRequests.isEnabled().evaluate(moduleConfigCtxt, Boolean.class, Boolean.TRUE, status)) {
				addRequestDisabledStatus(status, RESOURCE_SPINLOCKS);
				return;
			}
			for (SpinlockEntry request : spinlockRequests.getEntries(moduleConfigCtxt, status)) {
				reqsList.add(request.getName());
				// createSpinlock may also create containers for named successors, besides the one
				// for the entry itself.
				DCtxt entry = createSpinlock(
						moduleConfigCtxt, request, status, svcEvent);
				if (entry != null) {
					postProcessAddedEntry(entry, request, managedEntries, status);
				}
			}

			try {
				svcEvent.addRequestFromObject(SERVICE_OS_SPINLOCK_1, spinlockRequests, true);
			} catch (IOException ioe) {
				Log.log(ioe);
			}
		}
		addServiceOperationStatus(status, "/OsSpinlock/");
		//Remove obsolete Containter
		DCtxt osSpinlock = moduleConfigCtxt.get(DCTXT_CTR_SPINLOCK);
		// Spinlock containers not named in the request are removed before the reference cleanup.
		obsolete.removeContainers(osSpinlock, spinlockRequests, reqsList, status);

		// Remove Ref to removed OsApplications from OsSpinlocks
		List<DCtxt> osAppList = moduleConfigCtxt.get(DCTXT_CTR_APPLICATION).getChildren();
		osspinlockList = moduleConfigCtxt.get(DCTXT_CTR_SPINLOCK).getChildren();
		// Spinlocks are the referring side here: a reference is removed when its application is
		// gone or when it was not written in this pass.
		removeRefIfContainerIsRemoved(osAppList, osspinlockList, refsList,
				DCTXT_REF_SPINLOCK_ACCESSINGAPPLICATION, status, svcEvent);
	}

	/**
	 * Event SvcMappingTable.
	 *
	 * @param svcEvent event events.
	 */
	private void processOsEventRequests(final SvcRequestsEvent svcEvent) {
		// refsList is cleared so that it only holds the event references written into tasks during
		// this pass.
		refsList.clear();
		// decide which request we got
		if (!svcEvent.isServiceProvided(SERVICE_OS_EVENT_1)) {
			return;
		}
		if (!hasProjectModuleConfiguration(svcEvent, MODULE_TYPE_OS, -1)) {
			// in case there is no os we have to see that the request is ignored
			return;
		}
		// The status is attached before the module configuration is fetched, so the early returns
		// below still leave it in the event.
		APIOperationStatus status = SvcOsOperationStatus.EVENT_SERVICE();
		svcEvent.addMessage(status);

		DCtxt moduleConfigCtxt = getModuleConfiguration(svcEvent, MODULE_TYPE_OS);
		if (moduleConfigCtxt == null) {
			return;
		}
		ServiceManagedEntries managedEntries = svcEvent.getManagedEntries().getServiceManagedEntries(
				SERVICE_OS_EVENT_1.getName(), String.valueOf(SERVICE_OS_EVENT_1.getVersion()));
		// get the requests from the event
		OsEvent requests = getRequestObjectFromEvent(svcEvent, SERVICE_OS_EVENT_1, OsEvent.class, status);
		List<String> reqsList = new LinkedList<>();
		if (requests != null) {
			// A disabled request returns before obsolete events and task event references are
			// removed.
			if (!requests.isEnabled().evaluate(moduleConfigCtxt, Boolean.class, Boolean.TRUE, status)) {
				addRequestDisabledStatus(status, RESOURCE_EVENTS);
				return;
			}
			for (OsEvent.EventEntry request : requests.getEntries(moduleConfigCtxt, status)) {
				reqsList.add(request.getName());
				DCtxt event = createEvent(moduleConfigCtxt, request, status, svcEvent);
				if (event != null) {
					postProcessAddedEntry(event, request, managedEntries, status);
				}
			}

			try {
				svcEvent.addRequestFromObject(SERVICE_OS_EVENT_1, requests, true);
			} catch (IOException ioe) {
				Log.log(ioe);
			}
		}
		addServiceOperationStatus(status, "/OsEvent/");

		DCtxt osEvent = moduleConfigCtxt.get(DCTXT_CTR_EVENT);
		// Events that are no longer requested are removed before the task references to them are
		// checked.
		obsolete.removeContainers(osEvent, requests, reqsList, status);

		// Remove ref to removed OsEvents from OsTasks.
		List<DCtxt> osEventList = moduleConfigCtxt.get(DCTXT_CTR_EVENT).getChildren();
		List<DCtxt> osTaskList = moduleConfigCtxt.get(DCTXT_CTR_TASK).getChildren();
		// Tasks are the referring side. An event reference in a task is removed when its event is
		// gone or when it was not written in this pass, even if the event still exists.
		removeRefIfContainerIsRemoved(osEventList, osTaskList, refsList,
				DCTXT_CTR_TASK_EVENTREF, status, svcEvent);
	}

	/**
	 * Create event entry.
	 *
	 * @param moduleConfigCtxt module configuration
	 * @param request event request
	 * @param status operation status
	 * @param svcEvent service event
	 * @return event container
	 */
	private DCtxt createEvent(final DCtxt moduleConfigCtxt, final OsEvent.EventEntry request,
			final APIOperationStatus status, final SvcRequestsEvent svcEvent) {

		// The event container itself gets no parameters; its only job here is to be referenced
		// from tasks.
		DCtxt eventCtxt = getOrCreateContainer(moduleConfigCtxt, DCTXT_CTR_EVENT, request.getName(), status);
		if (eventCtxt != null) {
			String eventAsPath = eventCtxt.getPath("ASPath");
			// Set event ref in the requested tasks.
			for (SingleValue taskRefReq : request.getTaskNames()) {
				// Each requested task name is resolved under OsTask, and names without a container
				// are skipped. The event's path is written into the task's event reference list,
				// and the stripped reference path goes into refsList.
				String taskName = taskRefReq.evaluate(request.getBaseCtxt(), status);
				final DCtxt task = moduleConfigCtxt.get(concatPath(DCTXT_CTR_TASK, taskName));
				if (task != null) {
					boolean isSet = setString(task, DCTXT_CTR_TASK_EVENTREF, eventAsPath, status);

					DCtxt taskEventRef = getContainerRef(task.get(DCTXT_CTR_TASK_EVENTREF), eventCtxt.getName());
					refsList.add(getPath(taskEventRef));
					if (taskEventRef != null) {
						setImporterInfodata(isSet, taskEventRef, status, svcEvent);
					}
				}
			}
		}
		// The caller post-processes the returned container only when it is not null.
		return eventCtxt;
	}

	/**
	 * Create spinlock entry.
	 *
	 * @param moduleConfigCtxt module configuration
	 * @param request spinlock request
	 * @param status operation status
	 * @param svcEvent service event
	 * @return Spinlock container
	 */
	private DCtxt createSpinlock(final DCtxt moduleConfigCtxt, final SpinlockEntry request,
			final APIOperationStatus status, final SvcRequestsEvent svcEvent) {

		// Spinlock containers are created by name. The successor step below can create further
		// spinlock containers.
		DCtxt spinlockCtxt = getOrCreateContainer(moduleConfigCtxt, DCTXT_CTR_SPINLOCK, request.getName(), status);
		boolean isSet = false;
		if (spinlockCtxt != null) {
			final DCtxt baseCtxt = request.getBaseCtxt();
			// fill accessing applications
			for (SingleValue sv : request.getAccessingApplications()) {
				String appName = sv.evaluate(baseCtxt, status);
				final DCtxt application = moduleConfigCtxt.get(
						concatPath(DCTXT_CTR_APPLICATION, appName));
				// Unlike tasks and ISRs, a spinlock writes the accessing-application reference
				// even when the application does not exist, passing null as the path. getPath
				// turns a null reference child into an empty string in refsList.
				String appAsPath =
						(application != null)
							? application.getPath("ASPath")
							: null;
				isSet = setString(spinlockCtxt, DCTXT_REF_SPINLOCK_ACCESSINGAPPLICATION, appAsPath, status);

				DCtxt osspinlockRef = getContainerRef(
					spinlockCtxt.get(DCTXT_REF_SPINLOCK_ACCESSINGAPPLICATION), appName);
				refsList.add(getPath(osspinlockRef));

				if (osspinlockRef != null) {
					setImporterInfodata(isSet, osspinlockRef, status, svcEvent);
				}
			}

			SingleValue sv = request.getSuccessor();
			// set the successor if exists. Else disable the ctr.
			if (sv.getValue() != null) {
				String successorName = sv.evaluate(baseCtxt, status);
				// Get Ctxt of the successor, if a request with such name has been done before this Ctxt already exists.
				// If not the Ctxt will be created here.
				DCtxt successorCtxt = getOrCreateContainer(moduleConfigCtxt, DCTXT_CTR_SPINLOCK, successorName, status);

				String successorAsPath = successorCtxt.getPath("ASPath");
				isSet = setString(spinlockCtxt, DCTXT_REF_SPINLOCK_SUCCESSOR, successorAsPath, status);
				setImporterInfodata(isSet, spinlockCtxt.get(DCTXT_REF_SPINLOCK_SUCCESSOR), status, svcEvent);
			} else {
				// When no successor is requested, the reference is disabled instead of being
				// cleared. The obsolete cleanup after the branch runs in both cases.
				isSet = setEnabled(spinlockCtxt, DCTXT_REF_SPINLOCK_SUCCESSOR, false, status);
				setImporterInfodata(isSet, spinlockCtxt.get(DCTXT_REF_SPINLOCK_SUCCESSOR), status, svcEvent);
			}
			obsolete.removeObsoleteElements(spinlockCtxt.get(DCTXT_REF_SPINLOCK_SUCCESSOR), sv, status, svcEvent);

			// set the lock method if exists. Else disable it.
			SingleValue spinlockMethod = request.getSpinlockMethod();
			// The lock method follows the same pattern: it is written when the request carries a
			// value and disabled otherwise.
			if (spinlockMethod.getValue() != null) {
				String spinlockMethodName = spinlockMethod.evaluate(baseCtxt, status);
				isSet = setString(spinlockCtxt, DCTXT_SPINLOCK_METHOD, spinlockMethodName, status);
				setImporterInfodata(isSet, spinlockCtxt.get(DCTXT_SPINLOCK_METHOD), status, svcEvent);
			} else {
				isSet = setEnabled(spinlockCtxt, DCTXT_SPINLOCK_METHOD, false, status);
				setImporterInfodata(isSet, spinlockCtxt.get(DCTXT_SPINLOCK_METHOD), status, svcEvent);
			}
			obsolete.removeObsoleteElements(spinlockCtxt.get(DCTXT_SPINLOCK_METHOD), spinlockMethod, status, svcEvent);
		}
		return spinlockCtxt;
	}

	/**
	 * Task SvcMappingTable:
	 *
	 * @param svcEvent task events.
	 */
	private void processOsTaskRequests(final SvcRequestsEvent svcEvent) {
		// refsList is cleared so that only accessing-application references written for tasks in
		// this pass are kept.
		refsList.clear();
		// decide which request we got
		if (!svcEvent.isServiceProvided(SERVICE_OS_TASK_1)) {
			return;
		}
		if (!hasProjectModuleConfiguration(svcEvent, MODULE_TYPE_OS, -1)) {
			// in case there is no os we have to see that the request is ignored
			return;
		}
		// The status is attached before the module configuration is fetched, so the early returns
		// below still leave it in the event.
		APIOperationStatus status = SvcOsOperationStatus.TASK_SERVICE();
		svcEvent.addMessage(status);

		DCtxt moduleConfigCtxt = getModuleConfiguration(svcEvent, MODULE_TYPE_OS);
		if (moduleConfigCtxt == null) {
			return;
		}
		ServiceManagedEntries managedEntries = svcEvent.getManagedEntries().getServiceManagedEntries(
				SERVICE_OS_TASK_1.getName(), String.valueOf(SERVICE_OS_TASK_1.getVersion()));
		// get the requests from the event
		OsTask requests = getRequestObjectFromEvent(svcEvent, SERVICE_OS_TASK_1, OsTask.class, status);
		List<String> reqsList = new LinkedList<>();
		if (requests != null) {
			// A disabled request returns before obsolete tasks are removed. Later steps in
			// doInvoke still look up whatever task containers exist.
			if (!requests.isEnabled().evaluate(moduleConfigCtxt, Boolean.class, Boolean.TRUE, status)) {
				addRequestDisabledStatus(status, RESOURCE_TASKS);
				return;
			}
			for (TaskEntry request : requests.getEntries(moduleConfigCtxt, status)) {
				reqsList.add(request.getName());
				DCtxt task = createTask(moduleConfigCtxt, request, status, svcEvent);
				if (task != null) {
					postProcessAddedEntry(task, request, managedEntries, status);
				}
			}

			// add the requests to the event
			try {
				svcEvent.addRequestFromObject(SERVICE_OS_TASK_1, requests, true);
			} catch (IOException ioe) {
				Log.log(ioe);
			}
		}
		addServiceOperationStatus(status, "/OsTask/");

		DCtxt osTaskconfig = moduleConfigCtxt.get(DCTXT_CTR_TASK);
		// Tasks that are no longer requested are removed here, before the later steps in doInvoke
		// look up tasks by name.
		obsolete.removeContainers(osTaskconfig, requests, reqsList, status);

		// Remove reference from OsTasks to OsApplication if OsApplication is removed.
		List<DCtxt> appList = moduleConfigCtxt.get(DCTXT_CTR_APPLICATION).getChildren();
		final List<DCtxt> taskList = moduleConfigCtxt.get(DCTXT_CTR_TASK).getChildren();
		// Tasks are the referring side. An accessing-application reference is removed when its
		// application is gone or when it was not written in this pass.
		removeRefIfContainerIsRemoved(appList, taskList, refsList,
				DCTXT_REF_TASK_ACCESSINGAPPLICATION, status, svcEvent);
	}

	/**
	 * Create task entry.
	 *
	 * @param moduleConfigCtxt module configuration
	 * @param request task request
	 * @param status operation status
	 * @param svcEvent service event
	 * @return task container
	 */
	private DCtxt createTask(final DCtxt moduleConfigCtxt, final TaskEntry request, final APIOperationStatus status,
			final SvcRequestsEvent svcEvent) {

		DCtxt task = getOrCreateContainer(moduleConfigCtxt, DCTXT_CTR_TASK, request.getName(), status);
		boolean isSet = false;
		if (task != null) {
			final DCtxt baseCtxt = request.getBaseCtxt();
			// The stack size defaults to -1, so a missing value is never written; only a positive
			// value is. The OsStackSize spelling is preferred when the task has it. Both spellings
			// then get the obsolete cleanup with the same request value.
			Integer stacksize = request.getStackSize().evaluate(baseCtxt, Integer.class, Integer.valueOf(-1), status);
			if (stacksize.intValue() > 0) {
				if (task.isExisting(DCTXT_VAR_TASK_STACKSIZE_FS)) {
					isSet = setInteger(task, DCTXT_VAR_TASK_STACKSIZE_FS, stacksize.intValue(), status);
					setImporterInfodata(isSet, task.get(DCTXT_VAR_TASK_STACKSIZE_FS), status, svcEvent);
				} else if (task.isExisting(DCTXT_VAR_TASK_STACKSIZE)) {
					isSet = setInteger(task, DCTXT_VAR_TASK_STACKSIZE, stacksize.intValue(), status);
					setImporterInfodata(isSet, task.get(DCTXT_VAR_TASK_STACKSIZE), status, svcEvent);
				}
			}
			obsolete.removeObsoleteElements(task.get(DCTXT_VAR_TASK_STACKSIZE_FS), stacksize, status, svcEvent);
			obsolete.removeObsoleteElements(task.get(DCTXT_VAR_TASK_STACKSIZE), stacksize, status, svcEvent);

			// The priority has a null default. A missing priority writes nothing, and the cleanup
			// receives null.
			Long priority = request.getPriority().evaluate(baseCtxt, Long.class, null, status);
			if (priority != null) {
				isSet = setInteger(task, DCTXT_VAR_TASK_PRIORITY, priority, status);
				setImporterInfodata(isSet, task.get(DCTXT_VAR_TASK_PRIORITY), status, svcEvent);
			}
			obsolete.removeObsoleteElements(task.get(DCTXT_VAR_TASK_PRIORITY), priority, status, svcEvent);

			// fill accessing applications
			for (SingleValue sv : request.getAccessingApplications()) {
				// Only existing applications are referenced. Each stripped reference path goes
				// into refsList for the cleanup in processOsTaskRequests.
				String appName = sv.evaluate(baseCtxt, status);
				final DCtxt application = moduleConfigCtxt.get(
						concatPath(DCTXT_CTR_APPLICATION, appName));
				if (application != null) {
					String appAsPath = application.getPath("ASPath");
					isSet = setString(task, DCTXT_REF_TASK_ACCESSINGAPPLICATION, appAsPath, status);
					DCtxt taskAccessingAppRef = getContainerRef(
						task.get(DCTXT_REF_TASK_ACCESSINGAPPLICATION), appName);
					refsList.add(getPath(taskAccessingAppRef));
					if (taskAccessingAppRef != null) {
						setImporterInfodata(isSet, taskAccessingAppRef, status, svcEvent);
					}
				}
			}
		}
		return task;
	}

	/**
	 * Alarm SvcMappingTable:
	 *
	 * @param svcEvent alarm events.
	 */
	private void processOsAlarmRequests(final SvcRequestsEvent svcEvent) {
		// refsList here collects two kinds of reference: accessing applications on alarms and
		// alarm references on applications.
		refsList.clear();
		// decide which request we got
		if (!svcEvent.isServiceProvided(SERVICE_OS_ALARM_1)) {
			return;
		}
		if (!hasProjectModuleConfiguration(svcEvent, MODULE_TYPE_OS, -1)) {
			// in case there is no os we have to see that the request is ignored
			return;
		}
		// The status is attached before the module configuration is fetched, so the early returns
		// below still leave it in the event.
		APIOperationStatus status = SvcOsOperationStatus.ALARM_SERVICE();
		svcEvent.addMessage(status);

		DCtxt moduleConfigCtxt = getModuleConfiguration(svcEvent, MODULE_TYPE_OS);
		if (moduleConfigCtxt == null) {
			return;
		}
		ServiceManagedEntries managedEntries = svcEvent.getManagedEntries().getServiceManagedEntries(
				SERVICE_OS_ALARM_1.getName(), String.valueOf(SERVICE_OS_ALARM_1.getVersion()));
		// get the requests from the event
		OsAlarm requests = getRequestObjectFromEvent(svcEvent, SERVICE_OS_ALARM_1, OsAlarm.class, status);
		List<String> reqsList = new LinkedList<>();
		if (requests != null) {
			// A disabled request returns before obsolete alarms and references are removed.
			if (!requests.isEnabled().evaluate(moduleConfigCtxt, Boolean.class, Boolean.TRUE, status)) {
				addRequestDisabledStatus(status, RESOURCE_ALARMS);
				return;
			}
			for (OsAlarm.AlarmEntry request : requests.getEntries(moduleConfigCtxt, status)) {
				reqsList.add(request.getName());
				DCtxt alarm = createAlarm(moduleConfigCtxt, request, status, svcEvent);
				if (alarm != null) {
					postProcessAddedEntry(alarm, request, managedEntries, status);
				}
			}

			// add the requests to the event
			try {
				svcEvent.addRequestFromObject(SERVICE_OS_ALARM_1, requests, true);
			} catch (IOException ioe) {
				Log.log(ioe);
			}
		}
		addServiceOperationStatus(status, "/OsAlarm/");

		// Remove obsolete Containers
		DCtxt osAlarm = moduleConfigCtxt.get(DCTXT_CTR_ALARM);
		// Alarms that are no longer requested are removed first, so the alarm list read next
		// contains only the kept ones.
		obsolete.removeContainers(osAlarm, requests, reqsList, status);

		// Remove ref to OsAlarm from OsApplication.
		List<DCtxt> appList = moduleConfigCtxt.get(DCTXT_CTR_APPLICATION).getChildren();
		final List<DCtxt> alarmList = moduleConfigCtxt.get(DCTXT_CTR_ALARM).getChildren();
		// The cleanup runs in both directions: application references to alarms first, then alarm
		// references to applications. Both use the same refsList.
		removeRefIfContainerIsRemoved(alarmList, appList, refsList,
				DCTXT_REF_APPLICATION_ALARM, status, svcEvent);

		// Remove ref to OsApplication from OsAlarm.
		removeRefIfContainerIsRemoved(appList, alarmList, refsList,
				DCTXT_REF_ALARM_ACCESSINGAPPLICATION, status, svcEvent);
	}

	/**
	 * Create alarm entry.
	 *
	 * @param moduleConfigCtxt module configuration
	 * @param request alarm request
	 * @param status operation status
	 * @param svcEvent service event
	 * @return alarm container
	 */
	private DCtxt createAlarm(final DCtxt moduleConfigCtxt, final AlarmEntry request, final APIOperationStatus status,
			final SvcRequestsEvent svcEvent) {

		DCtxt alarm = getOrCreateContainer(moduleConfigCtxt, DCTXT_CTR_ALARM, request.getName(), status);
		boolean isSet = false;
		if (alarm != null) {
			final DCtxt baseCtxt = request.getBaseCtxt();

			String osCounterName = request.getOsCounter().evaluate(baseCtxt, status);
			final DCtxt osCounter = moduleConfigCtxt.get(
					concatPath(DCTXT_CTR_COUNTER, osCounterName));
			// There are three outcomes. A counter that exists is referenced by path. A missing
			// counter with no reference value set only adds NO_COUNTER. A missing counter with a
			// reference already set adds NO_COUNTER and cleans up that reference.
			if (osCounter != null) {
				String counterAsPath = osCounter.getPath("ASPath"); //reference may not exist yet
				isSet = setString(alarm, DCTXT_REF_ALARM_COUNTER_REF, counterAsPath, status);
				DCtxt osAlarmCounterRef = getContainerRef(
						alarm.get(DCTXT_REF_ALARM_COUNTER_REF), osCounterName);

				if (osAlarmCounterRef != null) {
					setImporterInfodata(isSet, osAlarmCounterRef, status, svcEvent);
				}
			} else if (alarm.get(DCTXT_REF_ALARM_COUNTER_REF).ref.getValue() == null){
				String refPath = concatPath(alarm.getPath(), DCTXT_REF_ALARM_COUNTER_REF);
				status.addStatus(SvcOsOperationStatus.NO_COUNTER(osCounterName, refPath));
			} else {
				DCtxt osAlarmCounterRef = getContainerRef(
						alarm.get(DCTXT_REF_ALARM_COUNTER_REF), osCounterName);
				String refPath = concatPath(alarm.getPath(), DCTXT_REF_ALARM_COUNTER_REF);
				status.addStatus(SvcOsOperationStatus.NO_COUNTER(osCounterName, refPath));
				obsolete.removeObsoleteElements(osAlarmCounterRef, osCounter, status, svcEvent);
			}

			// Alarm Action.
			OsAlarm.AlarmEntry.OsAlarmAction osAlarmAction;
			try {
				// The action is parsed by enum constant name. Unknown or empty text leaves the
				// action null, and then no action data is written.
				String s = request.getAction().evaluate(baseCtxt, String.class, "", status);
				osAlarmAction = OsAlarm.AlarmEntry.OsAlarmAction.valueOf(s);
			} catch (IllegalArgumentException iae) {
				osAlarmAction = null;
			}

			// Set Action data(s).
			if (osAlarmAction != null) {
				isSet = setString(alarm, DCTXT_CHC_ALARM_ACTION, osAlarmAction.name(), status);
				setImporterInfodata(isSet, alarm.get(DCTXT_CHC_ALARM_ACTION), status, svcEvent);
				DCtxt action = alarm.get(DCTXT_CHC_ALARM_ACTION);
				// The action task is resolved once and is used by both actions. A task that does
				// not exist gives a null reference value, which is written and cleaned up like any
				// other value.
				String taskRef = request.getActionTask().evaluate(baseCtxt, status);
				DCtxt task = moduleConfigCtxt.get(concatPath(DCTXT_CTR_TASK, taskRef));
				taskRef = (task != null) ? task.getPath("ASPath") : null; //reference may not exist yet
				// Only the activate-task and set-event actions write references. Any other action
				// only has its choice value written.
				switch (osAlarmAction) {
					case OsAlarmActivateTask:
						isSet = setString(action, DCTXT_REF_ALARM_ACTIVATETASK_REF, taskRef, status);
						setImporterInfodata(isSet, action.get(DCTXT_REF_ALARM_ACTIVATETASK_REF), status, svcEvent);
						obsolete.removeObsoleteElements(
							action.get(DCTXT_REF_ALARM_ACTIVATETASK_REF), taskRef, status, svcEvent);
						break;
					case OsAlarmSetEvent:
						// 1. Set ref to task.
						isSet = setString(action, DCTXT_REF_ALARM_SETEVENTTASK_REF, taskRef, status);
						setImporterInfodata(isSet, action.get(DCTXT_REF_ALARM_SETEVENTTASK_REF), status, svcEvent);
						obsolete.removeObsoleteElements(
							action.get(DCTXT_REF_ALARM_SETEVENTTASK_REF), taskRef, status, svcEvent);
						// 2. Set ref to event.
						String eventRef = request.getActionEvent().evaluate(baseCtxt, status);
						DCtxt event = moduleConfigCtxt.get(
							concatPath(DCTXT_CTR_EVENT, eventRef));
						eventRef = (event != null) ? event.getPath("ASPath") : null; //reference may not exist yet
						isSet = setString(action, DCTXT_REF_ALARM_SETEVENT, eventRef, status);
						setImporterInfodata(isSet, action.get(DCTXT_REF_ALARM_SETEVENT), status, svcEvent);
						obsolete.removeObsoleteElements(
								action.get(DCTXT_REF_ALARM_SETEVENT), eventRef, status, svcEvent);
						break;
					default:
						// other actions are not handled
						break;
				}
			}

			// Fill accessing applications.
			for (SingleValue sv : request.getAccessingApplications()) {
				// Only existing applications get an accessing-application reference. Each stripped
				// path goes into refsList for the two-way cleanup in processOsAlarmRequests.
				String appName = sv.evaluate(baseCtxt, status);
				final DCtxt application = moduleConfigCtxt.get(
						concatPath(DCTXT_CTR_APPLICATION, appName));
				if (application != null) {
					String appAsPath = application.getPath("ASPath");
					isSet = setString(alarm, DCTXT_REF_ALARM_ACCESSINGAPPLICATION, appAsPath, status);

					DCtxt alarmsAppRef = getContainerRef(
						alarm.get(DCTXT_REF_ALARM_ACCESSINGAPPLICATION), appName);
					refsList.add(getPath(alarmsAppRef));
					if (alarmsAppRef != null) {
						setImporterInfodata(isSet, alarmsAppRef, status, svcEvent);
					}
				}
			}

			// Set application ref.
			String appName = request.getApplicationRef().evaluate(baseCtxt, status);
			final DCtxt application = moduleConfigCtxt.get(
					concatPath(DCTXT_CTR_APPLICATION, appName));
			// The application side gets a reference to this alarm, found by the alarm's name. Its
			// stripped path goes into refsList, so the cleanup keeps it.
			if (application != null) {
				String alarmAsPath = alarm.getPath("ASPath");
				isSet = setString(application, DCTXT_REF_APPLICATION_ALARM, alarmAsPath, status);

				DCtxt osAppAlarmRef = getContainerRef(application.get(DCTXT_REF_APPLICATION_ALARM),
					alarm.getName());
				refsList.add(getPath(osAppAlarmRef));
				if (osAppAlarmRef != null) {
					setImporterInfodata(isSet, osAppAlarmRef, status, svcEvent);
				}
			}

			// A final check removes a counter reference whose target is gone. The last path
			// segment of the reference value, for example "SysCounter" from a value ending in
			// "/SysCounter", must appear in the text of the current counter list.
			List<DCtxt> osCounterList = moduleConfigCtxt.get(DCTXT_CTR_COUNTER).getChildren();
			DCtxt osAlarmCounterRef = alarm.get(DCTXT_REF_ALARM_COUNTER_REF);
			String osAlarmCounterRefValue = osAlarmCounterRef.ref.getValue();
			if (osAlarmCounterRefValue != null && !osCounterList.toString().contains(osAlarmCounterRefValue
					.substring(osAlarmCounterRefValue.lastIndexOf('/') + 1))) {
				obsolete.removeObsoleteElements(osAlarmCounterRef, null, status, svcEvent);
			}
		}
		// The caller post-processes the returned container only when it is not null.
		return alarm;
	}

	/**
	 * Create resource entry.
	 *
	 * @param moduleConfigCtxt module configuration
	 * @param request resource request
	 * @param status operation status
	 * @param svcEvent service event
	 * @return resource container
	 */
	private DCtxt createResource(final DCtxt moduleConfigCtxt, final ResourceEntry request,
			final APIOperationStatus status, final SvcRequestsEvent svcEvent) {

		DCtxt resCtxt = getOrCreateContainer(moduleConfigCtxt, DCTXT_CTR_RESOURCE, request.getName(), status);
		boolean isSet = false;
		if (resCtxt != null) {
			final DCtxt baseCtxt = request.getBaseCtxt();
			// The property is checked against the enum constant names only to validate it. Unknown
			// or empty text is turned into null and then written, so an invalid property clears
			// the parameter.
			String property = request.getProperty().evaluate(baseCtxt, String.class, "", status);
			try {
				ResourceEntry.ResourceProperty.valueOf(property);
			} catch (IllegalArgumentException iae) {
				property = null;
			}

			// set property
			isSet = setString(resCtxt, DCTXT_VAR_RESOURCE_PROPERTY, property, status);
			setImporterInfodata(isSet, resCtxt.get(DCTXT_VAR_RESOURCE_PROPERTY), status, svcEvent);

			// Set accessing application.
			for (SingleValue sv : request.getAccessingApplications()) {
				String appName = sv.evaluate(baseCtxt, status);
				final DCtxt application = moduleConfigCtxt.get(
						concatPath(DCTXT_CTR_APPLICATION, appName));
				// Like spinlocks, resources write the accessing-application reference even for an
				// unknown application, using null as the path.
				String appAsPath = (application != null) ? application.getPath("ASPath") : null;

				isSet = setString(resCtxt, DCTXT_REF_RESOURCE_ACCESSINGAPPLICATION, appAsPath, status);
				DCtxt resourceRef = getContainerRef(
						resCtxt.get(DCTXT_REF_RESOURCE_ACCESSINGAPPLICATION), appName);
				refsList.add(getPath(resourceRef));
				if (resourceRef != null) {
					setImporterInfodata(isSet, resourceRef, status, svcEvent);
				}
			}

			// Set application ref.
			String appName = request.getApplicationRef().evaluate(baseCtxt, status);
			final DCtxt application = moduleConfigCtxt.get(
					concatPath(DCTXT_CTR_APPLICATION, appName));
			if (application != null) {
				// The application's resource reference list gets this resource's path. The
				// stripped path of the matching reference child goes into refsList.
				String resourceAsPath = resCtxt.getPath("ASPath");
				isSet = setString(application, DCTXT_REF_APPLICATION_RESOURCEREF, resourceAsPath, status);

				DCtxt resourceRef = getContainerRef(application.get(DCTXT_REF_APPLICATION_RESOURCEREF),
					resCtxt.getName());
				refsList.add(getPath(resourceRef));
				if (resourceRef != null) {
					setImporterInfodata(isSet, resourceRef, status, svcEvent);
				}
			}

			// Set task(s) ref.
			for (SingleValue sv : request.getTaskNames()) {
				// Task and ISR names are resolved against existing containers, and unknown names
				// are skipped. Because tasks and ISRs were processed earlier in doInvoke,
				// containers created in this same event can be found.
				String taskName = sv.evaluate(baseCtxt, status);
				final DCtxt task = moduleConfigCtxt.get(concatPath(DCTXT_CTR_TASK, taskName));
				if (task != null) {
					String resourceAsPath = resCtxt.getPath("ASPath");
					isSet = setString(task, DCTXT_CTR_TASK_RESOURCEREF, resourceAsPath, status);

					DCtxt resourceRef = getContainerRef(task.get(DCTXT_CTR_TASK_RESOURCEREF),
						resCtxt.getName());
					refsList.add(getPath(resourceRef));
					if (resourceRef != null) {
						setImporterInfodata(isSet, resourceRef, status, svcEvent);
					}
				}
			}

			// Set isr(s) ref.
			for (SingleValue sv : request.getIsrNames()) {
				String isrName = sv.evaluate(baseCtxt, status);
				final DCtxt isr = moduleConfigCtxt.get(concatPath(DCTXT_CTR_ISR, isrName));
				if (isr != null) {
					String resourceAsPath = resCtxt.getPath("ASPath");
					isSet = setString(isr, DCTXT_CTR_ISR_RESOURCEREF, resourceAsPath, status);

					DCtxt resourceRef = getContainerRef(isr.get(DCTXT_CTR_ISR_RESOURCEREF),
						resCtxt.getName());
					refsList.add(getPath(resourceRef));
					if (resourceRef != null) {
						setImporterInfodata(isSet, resourceRef, status, svcEvent);
					}
				}
			}
		}
		// The caller post-processes the returned container only when it is not null.
		return resCtxt;
	}

	/**
	 * Search in a <code>DCtxt context</code> for the nodes below the Os Counter
	 * container.
	 *
	 * @param dCtxt
	 *            a DCtxt context
	 * @return a list of the names of the existing Os Counters or
	 *          an empty list
	 */
	public static List<String> findOsCounters(final DCtxt dCtxt) {
		// A null context returns an empty list instead of null. The XPath selects all children of
		// OsCounter in the first Os module configuration, and the method returns their names in
		// the order XPath returns them.
		List<String> result = new ArrayList<>();
		if (dCtxt == null) {
			return result;
		}
		String xpath = "as:modconf('Os')[1]/OsCounter/*";
		List<DCtxt> osCounterCtxt = dCtxt.xpath.getAll(xpath);
		if (osCounterCtxt != null) {
			for (DCtxt osCounter : osCounterCtxt) {
				result.add(osCounter.getName());
			}
		}
		return result;
	}

	/**
	 * Remove the ref container refName from containerRefList if the
	 * value of the ref does not exists in containerList or the ref was not requested.
	 *
	 * @param containerList list of containers which are available (e.g. OsAlarms)
	 * @param containerRefList list of containers which are available and referred to containerList (e.g. OsTasks)
	 * @param requestedRefs set of refs which were requested in configuration request
	 * @param refName name of the ref container
	 * @param status operation status
	 * @param svcEvent service event
	 */
	private void removeRefIfContainerIsRemoved(final List<DCtxt> containerList,
			final List<DCtxt> containerRefList, final Set<String> requestedRefs,
			final String refName, final APIOperationStatus status, final SvcRequestsEvent svcEvent) {
		// Delete refs to missing or not requested entries.
		for (DCtxt child : containerRefList) {
			// A referring container without the reference parameter contributes an empty list, so
			// it is skipped instead of causing a failure.
			List<DCtxt> refList = Optional.ofNullable(child.get(refName)).map(DCtxt::getChildren)
					.orElse(Collections.emptyList());

			for (DCtxt refChild : refList) {
				String refValue = refChild.ref.getValue();
				if (refValue != null) {
					// The target name is the last path segment of the reference value. For
					// example, a value ending in "/App1" gives "App1", which is then searched for
					// in the text of the target list.
					String val = refValue.substring(refValue.lastIndexOf('/') + 1);

					// A reference is passed to the obsolete cleanup if its target name is missing
					// from the target list text. It is also passed if its stripped path is not in
					// requestedRefs, so references not written in this pass are removed even when
					// the target still exists.
					if (!containerList.toString().contains(val) || !requestedRefs.contains(getPath(refChild))) {
						obsolete.removeObsoleteElements(refChild, null, status, svcEvent);
					}
				}
			}
		}
	}

	/**
	 * Remove importer created child containers whose name part is not contained in the request.
	 *
	 * @param ctxt container from which duplicated container should be removed.
	 * @param request request arrived to the push operation.
	 * @param status operation status.
	 * @param mode this mode is used to determine which part of the request should be deleted
	 */
	private void deleteContainerWithComplexName(final DCtxt ctxt, final String request,
			final APIOperationStatus status, final int mode) {
		// This method deletes containers in place while it walks the children of ctxt.
		int lastIndex = 0;
		for (DCtxt child : ctxt.getChildren()) {
			final String name =  child.getName();
			String namePart = "";
			/**
			 * Mode 1 compares the part after the last underscore of the name,
			 * mode 2 the part before it.
			 */
			if (name != null) {
				if (mode == 1) {
					lastIndex = name.lastIndexOf('_');
					namePart = name.substring(lastIndex + 1);
				} else if (mode == 2) {
					lastIndex = name.lastIndexOf("_");
					namePart = name.substring(0, lastIndex);
				}
			}

			// && binds before ||, so a child is kept if it is not importer-created, or if its name
			// part occurs in the request text and its full name is not exactly "IncludeHeader_".
			// In that bare-name case the name part is "", which every string contains, so the
			// explicit name check is what allows it to be deleted.
			if (request.contains(namePart) && !name.equals("IncludeHeader_") || !isImporterInfoExtraData(child)) {
				continue;
			}

			// The removal message is added only if the status text does not already mention the
			// path, which avoids duplicate messages for the same container.
			if (!status.toString().contains(child.getPath())) {
				status.addStatus(SvcLibApiOperationStatus.REMOVING_OBSOLETE_ENTRY(child.getPath()));
			}

			child.ctr.delete();
		}
	}

	/**
	 * Remove index part of container path.
	 * @param ref reference
	 * @return String returns a Path without indexes
	 */
	private String getPath(final DCtxt ref) {
		// A null reference or a string without "=" yields "", and that empty string can end up in
		// refsList.
		if (ref == null) {
			return "";
		}
		String refStr = ref.toString();
		if (!refStr.contains("=")) {
			return "";
		}
		// remove the indexes from the path
		final String indexPart = refStr.substring(refStr.lastIndexOf("__"), refStr.lastIndexOf("="));
		refStr = refStr.replace(indexPart, "");

		return refStr;
	}

	/**
	 * Get a Container from the context if it exists.
	 *
	 * @param ctxt Context to search in
	 * @param path Path to the container
	 * @return Optional Container, that is filled with the container or an empty Optional
	 */
	public Optional<DCtxt> getOptional(final DCtxt ctxt, final String path) {
		// Wraps the result of get so that callers can test for presence instead of checking for
		// null.
		return Optional.ofNullable(ctxt.get(path));
	}
}
