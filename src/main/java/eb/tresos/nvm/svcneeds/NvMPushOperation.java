/*
 * Applies NvM block service requests to the NvM module configuration. A "service" event registers
 * the NvMBlock request schema, and an "execute" event is handled by handleEventExecutionRequest.
 * That method turns each requested block entry into an NvMBlockDescriptor container through
 * createNvMBlock, removes containers that are no longer requested, renumbers all block
 * identifiers, and then adds or deletes the Rte_Cbk.h user header depending on whether any enabled
 * callback name contains "Rte_". The single ObsoleteElementsOperation field is recreated at the
 * start of each doInvoke and is used by createNvMBlock, setReadWriteCallbacks and the container
 * cleanup, so it holds state for one event only.
 */
package eb.tresos.nvm.svcneeds;

import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.guidedconfig.api.pushservice.AbstractPushEvent;
import dreisoft.tresos.lib2.api.log.APIOperationStatus;
import dreisoft.tresos.lib2.api.log.Log;

import eb.tresos.nvm.svcneeds.internal.generated.nls.SvcNvMNLS;
import eb.tresos.nvm.svcneeds.internal.generated.operationstatus.SvcNvMOperationStatus;
import eb.tresos.svclib.api.event.ServiceDescriptor;
import eb.tresos.svclib.api.event.SvcRequestsEvent;
import eb.tresos.svclib.api.generated.operationstatus.SvcLibApiOperationStatus;
import eb.tresos.svclib.api.pushservice.AbstractSvcRequestOperation;
import eb.tresos.svclib.api.pushservice.ObsoleteElementsOperation;
import eb.tresos.svclib.api.pushservice.ServiceManagedEntries;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Handles Service Requests to the NVM Module
 */
public class NvMPushOperation extends AbstractSvcRequestOperation
{
  /* SERVICE DESCRIPTORS ********************************************************/

  public static final ServiceDescriptor SERVICE_NVM_BLOCKS_1 = new ServiceDescriptor(
      "nvm.blocks", 
      1,
      SvcNvMNLS.NVM_BLOCK_SERVICE(), "4.0");
  

  /**
   * Module type used to find the NvM project configuration and named in the
   * INCOMPATIBLE_MODULE_CONFIG statuses.
   */
  public static final String MODULE_TYPE_NVM = "NvM";
  

/* DATAMODEL CONTEXT ************************************************************/
  
  public static final String DCTXT_CTR_NVM_BLOCK_DESCRIPTOR = "NvMBlockDescriptor";
  /**
   * Name of the common container; assignBlockIds numbers no blocks unless this container exists.
   */
  public static final String DCTXT_CTR_NVM_COMMON = "NvMCommon";

/* DATAMODEL CONTEXT VARIABLES *************************************************************/

    public static final String DCTXT_VAR_NVM_SINGLE_BLOCK_CALLBACK = "NvMSingleBlockCallback";
  /**
   * createNvMBlock forces this parameter to false whenever it exists on a block, whatever the
   * request says.
   */
  public static final String DCTXT_VAR_NVM_EXTRA_BLOCK_CHECKS = "NvMExtraBlockChecks";
  /**
   * createNvMBlock resets this parameter to false only when it both exists and is enabled on the
   * block.
   */
  public static final String DCTXT_VAR_NVM_USER_PROVIDES_SPACE_FOR_BLOCK_AND_CRC = "NvMUserProvidesSpaceForBlockAndCrc";
  
  /**
   * Derived rather than requested: 0 without a ROM address, 1 for native or redundant blocks, and
   * the data set count for dataset blocks.
   */
  public static final String DCTXT_VAR_NVM_ROM_BLOCK_NUM                      = "NvMRomBlockNum";
  public static final String DCTXT_VAR_NVM_BLOCK_JOB_PRIORITY                 = "NvMBlockJobPriority";
  public static final String DCTXT_VAR_NVM_WRITE_BLOCK_ONCE                   = "NvMWriteBlockOnce";
  public static final String DCTXT_VAR_NVM_SELECT_BLOCK_FOR_READALL           = "NvMSelectBlockForReadAll";
  public static final String DCTXT_VAR_NVM_SELECT_BLOCK_FOR_WRITEALL          = "NvMSelectBlockForWriteAll";
  public static final String DCTXT_VAR_NVM_RESISTANT_TO_CHANGED_SW            = "NvMResistantToChangedSw";
  public static final String DCTXT_VAR_NVM_BLOCK_WRITE_PROT                   = "NvMBlockWriteProt";
  public static final String DCTXT_VAR_NVM_ROM_BLOCK_DATA_ADDRESS             = "NvMRomBlockDataAddress";
  public static final String DCTXT_VAR_NVM_RAM_BLOCK_DATA_ADDRESS             = "NvMRamBlockDataAddress";
  public static final String DCTXT_VAR_NVM_BLOCK_MANAGEMENT_TYPE              = "NvMBlockManagementType";
  public static final String DCTXT_VAR_NVM_CALC_RAM_BLOCK_CRC                 = "NvMCalcRamBlockCrc";
  public static final String DCTXT_VAR_NVM_BLOCK_USE_CRC                      = "NvMBlockUseCrc";
  public static final String DCTXT_VAR_NVM_BLOCK_CRC_TYPE                     = "NvMBlockCrcType";
  public static final String DCTXT_VAR_NVM_NV_BLOCK_LENGTH                    = "NvMNvBlockLength";
  public static final String DCTXT_VAR_NVM_NV_BLOCK_NUM                       = "NvMNvBlockNum";
  public static final String DCTXT_VAR_NVM_BLOCK_USE_SYNC_MECHANISM           = "NvMBlockUseSyncMechanism";
  /**
   * Written by assignBlockIds as a running number from 1 over all block containers, not taken from
   * the request.
   */
  public static final String DCTXT_VAR_NVRAM_BLOCK_IDENTIFIER                 = "NvMNvramBlockIdentifier";
  
  /**
   * Configuration values for the CRC type; any requested CRC other than CRC_32 ends up as
   * NVM_CRC16.
   */
  public static final String NVM_CRC32                  = "NVM_CRC32";
  public static final String NVM_CRC16                  = "NVM_CRC16";
  public static final String NVM_BLOCK_DATASET          = "NVM_BLOCK_DATASET";
  public static final String NVM_BLOCK_REDUNDANT        = "NVM_BLOCK_REDUNDANT";
  public static final String NVM_BLOCK_NATIVE           = "NVM_BLOCK_NATIVE";
  
  /**
   * Request-side CRC values: CRC_NONE switches CRC off, CRC_32 selects NVM_CRC32.
   */
  public static final String CRC_NONE = "none";
  public static final String CRC_32   = "CRC32";

  /**
   * Request-side block types, mapped in createNvMBlock to NVM_BLOCK_NATIVE, NVM_BLOCK_REDUNDANT
   * and NVM_BLOCK_DATASET with 1, 2 and nDataSets NV blocks.
   */
  public static final String TYPE_NATIVE    = "native";
  public static final String TYPE_REDUNDANT = "redundant";
  public static final String TYPE_DATASET   = "dataset";

  /**
   * These three callbacks, together with the single block callback, are scanned for "Rte_" names
   * to decide whether the Rte_Cbk.h user header is needed.
   */
  public static final String DCTXT_VAR_NVM_INIT_BLOCK_CALLBACK              = "NvMInitBlockCallback";
  public static final String DCTXT_VAR_NVM_READ_RAM_BLOCK_FROM_NV_CALLBACK  = "NvMReadRamBlockFromNvCallback";
  public static final String DCTXT_VAR_NVM_WRITE_RAM_BLOCK_TO_NV_CALLBACK   = "NvMWriteRamBlockToNvCallback";

  /**
   * Resource label reported by addRequestDisabledStatus when the request as a whole is disabled.
   */
  public static final String RESOURCE = "NvmBlocks";
  
  /**
   * Collects the obsolete-element handling for the current event; replaced by doInvoke on each
   * call so nothing carries over between events.
   */
  private ObsoleteElementsOperation obsolete = new ObsoleteElementsOperation();
    
  /**
   * Entry point for push events: registers the schema on "service" events and applies the requests
   * on "execute" events.
   */
  @Override
  public void doInvoke(AbstractPushEvent event)
  {
    // Events of any other class, and disabled service request events, are ignored without a
    // status.
    if (!(event instanceof SvcRequestsEvent) || !((SvcRequestsEvent) event).isEnabled())
      return;
    
    SvcRequestsEvent svcRequestEvent = (SvcRequestsEvent) event;
    // A fresh instance is needed before any request is processed, because createNvMBlock and the
    // container cleanup all record into this field.
    this.obsolete = new ObsoleteElementsOperation();
    
    try
    {
      // Event types other than service and execute fall through the switch and do nothing.
      switch (svcRequestEvent.getEventType())
      {
        case service:
          // Declares that this operation provides SERVICE_NVM_BLOCKS_1 and that its requests
          // follow the NvMBlock class layout.
          svcRequestEvent.addSchemaFromClass(SERVICE_NVM_BLOCKS_1, NvMBlock.class);
          setEvent(svcRequestEvent);
          break;

        case execute:
          handleEventExecutionRequest(svcRequestEvent);
          break;
      }
    }
    catch (Exception e)
    {
      // Any exception from either branch is reported as a warning on the event instead of being
      // propagated to the push service.
      addUnexpectedErrorWarning(svcRequestEvent, e);
    }
  }

  /**
   * Applies the NvM block requests of an execute event. It stops early when the service is not
   * provided, when no NvM configuration exists for the service's AUTOSAR major version, or when
   * the whole request is disabled.
   */
  private void handleEventExecutionRequest(final SvcRequestsEvent svcEvent)
  {
    if (!svcEvent.isServiceProvided(SERVICE_NVM_BLOCKS_1))
      return;

    
    // The NvM configuration must match the AUTOSAR major version of the descriptor; otherwise
    // nothing is changed.
    if (!hasProjectModuleConfiguration(svcEvent, MODULE_TYPE_NVM, SERVICE_NVM_BLOCKS_1.getAutosarMajorVersion()))
      return;
    
    // The status is attached to the event before any work, so every status added later during
    // processing is reported under the NVM block service message.
    APIOperationStatus status = SvcNvMOperationStatus.NVM_BLOCK_SERVICE();
    
    svcEvent.addMessage(status);
    
    final DCtxt moduleConfigCtxt = getModuleConfiguration(svcEvent, MODULE_TYPE_NVM);
    
    if (moduleConfigCtxt == null)
      return;
    
    // Fetched once before the blocks are processed; both header helpers at the end work on this
    // same context.
    final DCtxt userHeader = moduleConfigCtxt.get("/AUTOSAR/TOP-LEVEL-PACKAGES/NvM/ELEMENTS/NvM/NvMCommon/NvMUserHeader");
    
    // The managed entries of this service and version are handed to postProcessAddedEntry for each
    // block that was created or updated.
    ServiceManagedEntries managedEntries = svcEvent.getManagedEntries().getServiceManagedEntries(SERVICE_NVM_BLOCKS_1.getName(), String.valueOf(SERVICE_NVM_BLOCKS_1.getVersion()));
    
    // When requests is null, no block is created or updated, but the cleanup, renumbering and
    // header handling below still run.
    final NvMBlock requests = getRequestObjectFromEvent(svcEvent, SERVICE_NVM_BLOCKS_1, NvMBlock.class, status);
    
    // Names of all requested entries, including those whose container could not be created;
    // removeContainers uses them to decide which containers to keep.
    List<String> reqsList = new LinkedList<String>();
    if (requests != null)
    {
      // isEnabled defaults to TRUE when it cannot be evaluated. When it is false, the method
      // returns before the cleanup, so existing block containers stay untouched.
      if (!requests
          .isEnabled()
          .evaluate(moduleConfigCtxt, Boolean.class, Boolean.TRUE, status))
      {
        addRequestDisabledStatus(status, RESOURCE);
        return;
      }
      
      // Entries are processed in request order, and each one writes its parameters into the
      // container that has the same name.
      for (final NvMBlock.BlockEntry request: requests.getEntries(moduleConfigCtxt, status))
      {
        reqsList.add(request.getName());
        final DCtxt block = createNvMBlock(moduleConfigCtxt, request, status, svcEvent);
        // createNvMBlock returns null when the descriptor list or the block container is missing;
        // such entries are skipped for post-processing but stay in reqsList.
        if(block  != null) {
          postProcessAddedEntry(block, request, managedEntries, status);
        }
      }
      
      try
      {
        // Stores the processed request object back on the event; an IOException is only logged, so
        // the configuration changes made above remain.
        svcEvent.addRequestFromObject(SERVICE_NVM_BLOCKS_1, requests, true);
      }
      catch (IOException ioe)
      {
        Log.log(ioe);
      }
    }
    // Reports the collected operation status against the "/NvM/" path.
    addServiceOperationStatus(status, "/NvM/");
    
    // This runs before assignBlockIds, so only the blocks that remain are numbered. Names in
    // reqsList are kept, including those whose block creation failed.
    obsolete.removeContainers(moduleConfigCtxt.get(DCTXT_CTR_NVM_BLOCK_DESCRIPTOR), requests, reqsList, status);
    
    // Assign block identifiers
    assignBlockIds(moduleConfigCtxt, status, svcEvent);
    
    // Add or remove the Rte_Cbk.h user header depending on Rte callbacks
    List<DCtxt> blockList = moduleConfigCtxt.get("/AUTOSAR/TOP-LEVEL-PACKAGES/NvM/ELEMENTS/NvM/NvMBlockDescriptor")
                .getChildren();
                  
    // Gathers the callback parameters of every block, so that the header deletion below can decide
    // across all blocks at once.
    List<DCtxt> functionsList = new ArrayList<DCtxt>();   
    // Runs over every block container after renumbering, including blocks not created by this
    // request.
    for (DCtxt block : blockList)
    {
        // A fresh list for each block, so setUserHeaderIfCallbackSet looks at just this block's
        // four callbacks.
        List<DCtxt> callbackFunctionList = new ArrayList<DCtxt>();
        functionsList.add(block.get(DCTXT_VAR_NVM_INIT_BLOCK_CALLBACK));
        functionsList.add(block.get(DCTXT_VAR_NVM_READ_RAM_BLOCK_FROM_NV_CALLBACK));
        functionsList.add(block.get(DCTXT_VAR_NVM_SINGLE_BLOCK_CALLBACK));
        functionsList.add(block.get(DCTXT_VAR_NVM_WRITE_RAM_BLOCK_TO_NV_CALLBACK));
       
        callbackFunctionList.add(block.get(DCTXT_VAR_NVM_INIT_BLOCK_CALLBACK));
        callbackFunctionList.add(block.get(DCTXT_VAR_NVM_READ_RAM_BLOCK_FROM_NV_CALLBACK));
        callbackFunctionList.add(block.get(DCTXT_VAR_NVM_SINGLE_BLOCK_CALLBACK));
        callbackFunctionList.add(block.get(DCTXT_VAR_NVM_WRITE_RAM_BLOCK_TO_NV_CALLBACK));
                    
        // Adds Rte_Cbk.h as soon as this block has an enabled callback with "Rte_" in its name;
        // later blocks see the header already present and do not add it twice.
        setUserHeaderIfCallbackSet(callbackFunctionList, userHeader, status, svcEvent);
    }
    // Removes Rte_Cbk.h when no enabled, non-null callback of any block contains "Rte_"; the
    // header children are read again here, so a header just added by the loop is also seen.
    deleteHeaderIfNoCallback(fillCallbacksList(functionsList), userHeader.getChildren(), status);
  }
 
  /**
   * Creates or updates the container named after the request entry and writes each requested
   * parameter into it. Each setter's result is passed to setImporterInfodata. Returns the
   * container, or null after adding INCOMPATIBLE_MODULE_CONFIG when the descriptor list or the
   * container does not exist.
   */
  private DCtxt createNvMBlock(DCtxt moduleConfigCtxt, NvMBlock.BlockEntry request , APIOperationStatus status , SvcRequestsEvent svcEvent)
  {      
    String name = request.getName();
    DCtxt blockList = moduleConfigCtxt.get(DCTXT_CTR_NVM_BLOCK_DESCRIPTOR);
    // Without an existing NvMBlockDescriptor list there is nowhere to create the block, so the
    // entry is reported and skipped.
    if (blockList == null || !blockList.isExisting())
    {
      status.addStatus(SvcLibApiOperationStatus.INCOMPATIBLE_MODULE_CONFIG(name, MODULE_TYPE_NVM));
      return null;
    }
    
    DCtxt baseCtxt = request.getBaseCtxt();

    // All attributes are evaluated against the entry's base context. nDataSets defaults to 1 and
    // the addresses default to "" so the length checks below need no null test; every other
    // default is null, which means "not requested".
    String type = request.getType().evaluate(baseCtxt, String.class, null, status);
    Long nDataSets = request.getnDataSets().evaluate(baseCtxt, Long.class, 1l, status);
    Long length = request.getLength().evaluate(baseCtxt, Long.class, null, status);
    String crc = request.getCrc().evaluate(baseCtxt, String.class, null, status);
    Boolean calcRamBlockCrc = request.getCalcRamBlockCrc().evaluate(baseCtxt, Boolean.class, null, status);
    String ramBlockDataAddress = request.getRamBlockDataAddress().evaluate(baseCtxt, String.class, "", status);
    String romBlockDataAddress = request.getRomBlockDataAddress().evaluate(baseCtxt, String.class, "", status);
    Boolean readonly = request.getReadonly().evaluate(baseCtxt, Boolean.class, null, status);
    Boolean resistantToChangedSw = request.getResistantToChangedSw().evaluate(baseCtxt, Boolean.class, null, status);
    Boolean restoreAtStart = request.getRestoreAtStart().evaluate(baseCtxt, Boolean.class, null, status);
    Boolean storeAtShutdown = request.getStoreAtShutdown().evaluate(baseCtxt, Boolean.class, null, status);
    Boolean writeOnlyOnce = request.getWriteOnlyOnce().evaluate(baseCtxt, Boolean.class, null, status);
    Long writingPriority = request.getWritingPriority().evaluate(baseCtxt, Long.class, null, status);

    // Reuses a container with this name if one exists, so repeated requests update the same block
    // instead of adding duplicates.
    DCtxt blockCtr = getOrCreateContainer(blockList, null, name, status);
    
    boolean isSetString = false;
    boolean isSetInteger = false;
    
    // getOrCreateContainer may fail to produce an existing container; the entry is then reported
    // and skipped like a missing list.
    if (blockCtr == null || !blockCtr.isExisting())
    {
      status.addStatus(SvcLibApiOperationStatus.INCOMPATIBLE_MODULE_CONFIG(name, MODULE_TYPE_NVM));
      return null;
    }

      // Maps the type to management type and NV block count: native gives 1 and redundant gives 2.
      // Dataset uses nDataSets, so a request of 3 data sets writes 3. An unknown or missing type
      // writes neither value, and both flags stay false.
      if (TYPE_NATIVE.equals(type))
      {
        isSetString = setString(blockCtr, DCTXT_VAR_NVM_BLOCK_MANAGEMENT_TYPE, NVM_BLOCK_NATIVE, status);
        isSetInteger = setInteger(blockCtr, DCTXT_VAR_NVM_NV_BLOCK_NUM, 1L, status);
      }
      else if (TYPE_REDUNDANT.equals(type))
      {
        isSetString = setString(blockCtr, DCTXT_VAR_NVM_BLOCK_MANAGEMENT_TYPE, NVM_BLOCK_REDUNDANT, status);
        isSetInteger = setInteger(blockCtr, DCTXT_VAR_NVM_NV_BLOCK_NUM, 2L, status);
      }
      else if (TYPE_DATASET.equals(type))
      {
        isSetString = setString(blockCtr, DCTXT_VAR_NVM_BLOCK_MANAGEMENT_TYPE, NVM_BLOCK_DATASET, status);
        isSetInteger = setInteger(blockCtr, DCTXT_VAR_NVM_NV_BLOCK_NUM, nDataSets, status);
        // Only for dataset blocks is the NV block count tied to the requested nDataSets through
        // the obsolete-element handling.
        obsolete.removeObsoleteElements(blockCtr.get(DCTXT_VAR_NVM_NV_BLOCK_NUM), request.getnDataSets(),
            status, svcEvent);
      }
      // Called even when no type matched; the false flags then tell setImporterInfodata that
      // nothing was written.
      setImporterInfodata(isSetString, blockCtr.get(DCTXT_VAR_NVM_BLOCK_MANAGEMENT_TYPE), status, svcEvent);
      setImporterInfodata(isSetInteger, blockCtr.get(DCTXT_VAR_NVM_NV_BLOCK_NUM), status , svcEvent);
        
      // The length is written only when requested, but the obsolete-element call below runs in
      // both cases with the request's length attribute.
      if (length != null)
      {
        isSetInteger = setInteger(blockCtr, DCTXT_VAR_NVM_NV_BLOCK_LENGTH, length, status);
        setImporterInfodata(isSetInteger, blockCtr.get(DCTXT_VAR_NVM_NV_BLOCK_LENGTH), status , svcEvent);
      }
      
      obsolete.removeObsoleteElements(blockCtr.get(DCTXT_VAR_NVM_NV_BLOCK_LENGTH), 
          request.getLength(), status, svcEvent);
      
      //crc type = none
      boolean isSet = false;
      // CRC handling has three outcomes. "none" turns off the CRC type, the use-CRC flag and the
      // RAM CRC calculation. A null crc leaves all three untouched. Any other value switches CRC
      // on.
      if (CRC_NONE.equals(crc))
      {
        isSet = setEnabled(blockCtr, DCTXT_VAR_NVM_BLOCK_CRC_TYPE, false, status);
        setImporterInfodata(isSet, blockCtr.get(DCTXT_VAR_NVM_BLOCK_CRC_TYPE), status , svcEvent);
        
          isSet = setBoolean(blockCtr, DCTXT_VAR_NVM_BLOCK_USE_CRC, false, status); 
          setImporterInfodata(isSet, blockCtr.get(DCTXT_VAR_NVM_BLOCK_USE_CRC), status , svcEvent);
      
        isSet = setEnabled(blockCtr, DCTXT_VAR_NVM_CALC_RAM_BLOCK_CRC, false, status);
        setImporterInfodata(isSet, blockCtr.get(DCTXT_VAR_NVM_CALC_RAM_BLOCK_CRC), status , svcEvent);
      }
      else if (crc != null)
      {              
        // Only the exact string "CRC32" selects NVM_CRC32; for example "CRC16" or any misspelled
        // value gives NVM_CRC16.
        String crcTypeValue = CRC_32.equals(crc) ? NVM_CRC32 : NVM_CRC16;
        
          isSet = setBoolean(blockCtr, DCTXT_VAR_NVM_BLOCK_USE_CRC, true, status); 
          setImporterInfodata(isSet, blockCtr.get(DCTXT_VAR_NVM_BLOCK_USE_CRC), status , svcEvent);
        
        // The CRC type parameter is enabled first and then given its value, so a block previously
        // set to "none" gets both back.
        isSet = setEnabled(blockCtr, DCTXT_VAR_NVM_BLOCK_CRC_TYPE, true, status);
        setImporterInfodata(isSet, blockCtr.get(DCTXT_VAR_NVM_BLOCK_CRC_TYPE), status , svcEvent);
        isSet = setString(blockCtr, DCTXT_VAR_NVM_BLOCK_CRC_TYPE, crcTypeValue, status);
        setImporterInfodata(isSet, blockCtr.get(DCTXT_VAR_NVM_BLOCK_CRC_TYPE), status , svcEvent);
        
        // With CRC on, an absent calcRamBlockCrc disables the RAM CRC calculation parameter
        // instead of leaving its old value active.
        if (calcRamBlockCrc == null)
        {
          isSet = setEnabled(blockCtr, DCTXT_VAR_NVM_CALC_RAM_BLOCK_CRC, false, status);
          setImporterInfodata(isSet, blockCtr.get(DCTXT_VAR_NVM_CALC_RAM_BLOCK_CRC), status , svcEvent);
        }
        else
        {
          // A requested value, true or false, enables the parameter and stores that value.
          isSet = setEnabled(blockCtr, DCTXT_VAR_NVM_CALC_RAM_BLOCK_CRC, true, status);
          setImporterInfodata(isSet, blockCtr.get(DCTXT_VAR_NVM_CALC_RAM_BLOCK_CRC), status , svcEvent);
          isSet = setBoolean(blockCtr, DCTXT_VAR_NVM_CALC_RAM_BLOCK_CRC, calcRamBlockCrc, status);
          setImporterInfodata(isSet, blockCtr.get(DCTXT_VAR_NVM_CALC_RAM_BLOCK_CRC), status , svcEvent);
        }
      }
      
      // An empty RAM address, the default, disables the address parameter; otherwise it is
      // enabled, set, and tied to the request attribute for obsolete-element handling.
      if (ramBlockDataAddress.length() < 1)
      {
        isSet = setEnabled(blockCtr, DCTXT_VAR_NVM_RAM_BLOCK_DATA_ADDRESS, false, status);
        setImporterInfodata(isSet, blockCtr.get(DCTXT_VAR_NVM_RAM_BLOCK_DATA_ADDRESS), status , svcEvent);
      }
      else
      {
        isSet = setEnabled(blockCtr, DCTXT_VAR_NVM_RAM_BLOCK_DATA_ADDRESS, true, status);
        setImporterInfodata(isSet, blockCtr.get(DCTXT_VAR_NVM_RAM_BLOCK_DATA_ADDRESS), status , svcEvent);
        isSet = setString(blockCtr, DCTXT_VAR_NVM_RAM_BLOCK_DATA_ADDRESS, ramBlockDataAddress, status);
        setImporterInfodata(isSet, blockCtr.get(DCTXT_VAR_NVM_RAM_BLOCK_DATA_ADDRESS), status , svcEvent);
        
        obsolete.removeObsoleteElements(blockCtr.get(DCTXT_VAR_NVM_RAM_BLOCK_DATA_ADDRESS), 
                request.getRamBlockDataAddress(), status, svcEvent);

      }
      
      // The ROM address follows the same rule as the RAM address; its emptiness also decides
      // NvMRomBlockNum further down.
      if (romBlockDataAddress.length() < 1)
      {
        isSet = setEnabled(blockCtr, DCTXT_VAR_NVM_ROM_BLOCK_DATA_ADDRESS, false, status);
        setImporterInfodata(isSet, blockCtr.get(DCTXT_VAR_NVM_ROM_BLOCK_DATA_ADDRESS), status , svcEvent);
      }
      else
      {
        isSet = setEnabled(blockCtr, DCTXT_VAR_NVM_ROM_BLOCK_DATA_ADDRESS, true, status);
        setImporterInfodata(isSet, blockCtr.get(DCTXT_VAR_NVM_ROM_BLOCK_DATA_ADDRESS), status , svcEvent);
        isSet = setString(blockCtr, DCTXT_VAR_NVM_ROM_BLOCK_DATA_ADDRESS, romBlockDataAddress, status);
        setImporterInfodata(isSet, blockCtr.get(DCTXT_VAR_NVM_ROM_BLOCK_DATA_ADDRESS), status , svcEvent);
        
        obsolete.removeObsoleteElements(blockCtr.get(DCTXT_VAR_NVM_ROM_BLOCK_DATA_ADDRESS), 
            request.getRomBlockDataAddress(), status, svcEvent);
        
      }
      
      // readonly maps to the block's write protection; it is left unchanged when not requested.
      if (readonly != null)
      {
        isSet = setBoolean(blockCtr, DCTXT_VAR_NVM_BLOCK_WRITE_PROT, readonly, status);
        setImporterInfodata(isSet, blockCtr.get(DCTXT_VAR_NVM_BLOCK_WRITE_PROT), status , svcEvent);
      }
      
      if (resistantToChangedSw != null)
      {
        isSet = setBoolean(blockCtr, DCTXT_VAR_NVM_RESISTANT_TO_CHANGED_SW, resistantToChangedSw, status);
        setImporterInfodata(isSet, blockCtr.get(DCTXT_VAR_NVM_RESISTANT_TO_CHANGED_SW), status , svcEvent);
      }
      
      // restoreAtStart controls NvMSelectBlockForReadAll. When absent, the parameter is disabled.
      // When present, it is enabled and set to the given value, so an explicit false still leaves
      // it enabled.
      if (restoreAtStart == null)
      {
        isSet = setEnabled(blockCtr, DCTXT_VAR_NVM_SELECT_BLOCK_FOR_READALL, false, status);
        setImporterInfodata(isSet, blockCtr.get(DCTXT_VAR_NVM_SELECT_BLOCK_FOR_READALL), status , svcEvent);
      }
      else
      {
        isSet = setEnabled(blockCtr, DCTXT_VAR_NVM_SELECT_BLOCK_FOR_READALL, true, status);
        setImporterInfodata(isSet, blockCtr.get(DCTXT_VAR_NVM_SELECT_BLOCK_FOR_READALL), status , svcEvent);
        isSet = setBoolean(blockCtr, DCTXT_VAR_NVM_SELECT_BLOCK_FOR_READALL, restoreAtStart, status);
        setImporterInfodata(isSet, blockCtr.get(DCTXT_VAR_NVM_SELECT_BLOCK_FOR_READALL), status , svcEvent);
      }
      
      // storeAtShutdown controls NvMSelectBlockForWriteAll with the same absent, true and false
      // handling as restoreAtStart.
      if (storeAtShutdown == null)
      {
        isSet = setEnabled(blockCtr, DCTXT_VAR_NVM_SELECT_BLOCK_FOR_WRITEALL, false, status);
        setImporterInfodata(isSet, blockCtr.get(DCTXT_VAR_NVM_SELECT_BLOCK_FOR_WRITEALL), status , svcEvent);
      }
      else
      {
        isSet = setEnabled(blockCtr, DCTXT_VAR_NVM_SELECT_BLOCK_FOR_WRITEALL, true, status);
        setImporterInfodata(isSet, blockCtr.get(DCTXT_VAR_NVM_SELECT_BLOCK_FOR_WRITEALL), status , svcEvent);
        isSet = setBoolean(blockCtr, DCTXT_VAR_NVM_SELECT_BLOCK_FOR_WRITEALL, storeAtShutdown, status);
        setImporterInfodata(isSet, blockCtr.get(DCTXT_VAR_NVM_SELECT_BLOCK_FOR_WRITEALL), status , svcEvent);
      }

      if (writeOnlyOnce != null)
      {
        isSet = setBoolean(blockCtr, DCTXT_VAR_NVM_WRITE_BLOCK_ONCE, writeOnlyOnce, status);
        setImporterInfodata(isSet, blockCtr.get(DCTXT_VAR_NVM_WRITE_BLOCK_ONCE), status , svcEvent);
      }

      // The job priority is written only when requested, but its obsolete-element handling below
      // always runs.
      if (writingPriority != null)
      {
        isSet = setInteger(blockCtr, DCTXT_VAR_NVM_BLOCK_JOB_PRIORITY, writingPriority, status);
        setImporterInfodata(isSet, blockCtr.get(DCTXT_VAR_NVM_BLOCK_JOB_PRIORITY), status , svcEvent);
      }
      
      obsolete.removeObsoleteElements(blockCtr.get(DCTXT_VAR_NVM_BLOCK_JOB_PRIORITY), 
                                      request.getWritingPriority(), status, svcEvent);

      // ROM block count: no ROM address gives 0; native or redundant with an address gives 1;
      // dataset with an address gives nDataSets, for example 4 data sets give 4. An unknown type
      // with an address leaves it unchanged.
      if (romBlockDataAddress.length() < 1)
      {
        isSet = setInteger(blockCtr, DCTXT_VAR_NVM_ROM_BLOCK_NUM, 0l, status);
        setImporterInfodata(isSet, blockCtr.get(DCTXT_VAR_NVM_ROM_BLOCK_NUM), status , svcEvent);
      }
      else if (TYPE_NATIVE.equals(type) || TYPE_REDUNDANT.equals(type))
      {
        isSet = setInteger(blockCtr, DCTXT_VAR_NVM_ROM_BLOCK_NUM, 1L, status);
        setImporterInfodata(isSet, blockCtr.get(DCTXT_VAR_NVM_ROM_BLOCK_NUM), status , svcEvent);
      }
      else if (TYPE_DATASET.equals(type))
      {
        isSet = setInteger(blockCtr, DCTXT_VAR_NVM_ROM_BLOCK_NUM, nDataSets, status);
        setImporterInfodata(isSet, blockCtr.get(DCTXT_VAR_NVM_ROM_BLOCK_NUM), status , svcEvent);
      }
      
      // Reset to false only when the parameter exists and is enabled; a disabled one is left as it
      // is.
      if (blockCtr.any.isExisting(DCTXT_VAR_NVM_USER_PROVIDES_SPACE_FOR_BLOCK_AND_CRC) && blockCtr.any.isEnabled(DCTXT_VAR_NVM_USER_PROVIDES_SPACE_FOR_BLOCK_AND_CRC))
      {
        isSet = setBoolean(blockCtr, DCTXT_VAR_NVM_USER_PROVIDES_SPACE_FOR_BLOCK_AND_CRC, false, status);
        setImporterInfodata(isSet, blockCtr.get(DCTXT_VAR_NVM_USER_PROVIDES_SPACE_FOR_BLOCK_AND_CRC), status , svcEvent);
      }
      
      // Set to false whenever the parameter exists, regardless of whether it is enabled.
      if (blockCtr.any.isExisting(DCTXT_VAR_NVM_EXTRA_BLOCK_CHECKS))
      {
      	isSet = setBoolean(blockCtr, DCTXT_VAR_NVM_EXTRA_BLOCK_CHECKS, false, status);
      	setImporterInfodata(isSet, blockCtr.get(DCTXT_VAR_NVM_EXTRA_BLOCK_CHECKS), status , svcEvent);
      }
      
      // A null single block callback disables the parameter; otherwise it is enabled and set to
      // the name, which later drives the Rte_Cbk.h decision.
      String singleBlockCallback = request.getSingleBlockCallback().evaluate(baseCtxt, status);
      if (singleBlockCallback == null)
      {
        isSet = setEnabled(blockCtr, DCTXT_VAR_NVM_SINGLE_BLOCK_CALLBACK, false, status);
        setImporterInfodata(isSet, blockCtr.get(DCTXT_VAR_NVM_SINGLE_BLOCK_CALLBACK), status , svcEvent);
      }
      else
      {
        isSet = setEnabled(blockCtr, DCTXT_VAR_NVM_SINGLE_BLOCK_CALLBACK, true, status);
        setImporterInfodata(isSet, blockCtr.get(DCTXT_VAR_NVM_SINGLE_BLOCK_CALLBACK), status , svcEvent);
        isSet = setString(blockCtr, DCTXT_VAR_NVM_SINGLE_BLOCK_CALLBACK, singleBlockCallback, status);
        setImporterInfodata(isSet, blockCtr.get(DCTXT_VAR_NVM_SINGLE_BLOCK_CALLBACK), status , svcEvent);
      }
      
      
      
      // The init block callback uses the same null-means-disabled rule as the single block
      // callback.
      String initBlockCallback = request.getInitBlockCallback().evaluate(baseCtxt, status);
      if (initBlockCallback == null)
      {
        isSet = setEnabled(blockCtr, DCTXT_VAR_NVM_INIT_BLOCK_CALLBACK, false, status);
        setImporterInfodata(isSet, blockCtr.get(DCTXT_VAR_NVM_INIT_BLOCK_CALLBACK), status , svcEvent);
      }
      else
      {
        isSet = setEnabled(blockCtr, DCTXT_VAR_NVM_INIT_BLOCK_CALLBACK, true, status);
        setImporterInfodata(isSet, blockCtr.get(DCTXT_VAR_NVM_INIT_BLOCK_CALLBACK), status , svcEvent);
        isSet = setString(blockCtr, DCTXT_VAR_NVM_INIT_BLOCK_CALLBACK, initBlockCallback, status);
        setImporterInfodata(isSet, blockCtr.get(DCTXT_VAR_NVM_INIT_BLOCK_CALLBACK), status , svcEvent);
      }
      
      // The sync mechanism flag decides the read/write callbacks. An explicit true passes both
      // callback names on, even if one is null. An explicit false disables both. Without a flag,
      // true is derived only when both callbacks are given.
      Boolean blockUseSyncMechanism = request.getBlockUseSyncMechanism().evaluate(baseCtxt, Boolean.class, null, status);
      String readRamBlockFromNvCallback = request.getReadRamBlockFromNvCallback().evaluate(baseCtxt, status);
      String writeRamBlockToNvCallback = request.getWriteRamBlockToNvCallback().evaluate(baseCtxt, status);
      
      if (blockUseSyncMechanism != null)
      {
        isSet = setBoolean(blockCtr, DCTXT_VAR_NVM_BLOCK_USE_SYNC_MECHANISM, blockUseSyncMechanism, status);
        setImporterInfodata(isSet, blockCtr.get(DCTXT_VAR_NVM_BLOCK_USE_SYNC_MECHANISM), status , svcEvent);
        
        if (blockUseSyncMechanism)
          setReadWriteCallbacks(blockCtr, true, readRamBlockFromNvCallback, writeRamBlockToNvCallback, status, svcEvent);
        else
          setReadWriteCallbacks(blockCtr, false, null, null, status, svcEvent);
      }
      else
      {
        // Example: no flag and only a read callback gives a false flag and both callbacks
        // disabled, so a lone callback is dropped.
        if (readRamBlockFromNvCallback == null || writeRamBlockToNvCallback == null)
        {
          isSet = setBoolean(blockCtr, DCTXT_VAR_NVM_BLOCK_USE_SYNC_MECHANISM, false, status);
          setImporterInfodata(isSet, blockCtr.get(DCTXT_VAR_NVM_BLOCK_USE_SYNC_MECHANISM), status , svcEvent);
          setReadWriteCallbacks(blockCtr, false, null, null, status, svcEvent);
        }
        else
        {
          isSet = setBoolean(blockCtr, DCTXT_VAR_NVM_BLOCK_USE_SYNC_MECHANISM, true, status);
          setImporterInfodata(isSet, blockCtr.get(DCTXT_VAR_NVM_BLOCK_USE_SYNC_MECHANISM), status , svcEvent);
          setReadWriteCallbacks(blockCtr, true, readRamBlockFromNvCallback, writeRamBlockToNvCallback, status, svcEvent);
        }
      }
        
      return blockCtr;
  }

  /**
   * Enables or disables the read and write callbacks as a pair and writes their names, which are
   * null when disabling. Each name is also passed as a plain string to the obsolete-element
   * handling.
   */
  private void setReadWriteCallbacks(DCtxt blockCtr, boolean enabled, String readRamBlockFromNvCallback,
      String writeRamBlockToNvCallback, APIOperationStatus status, SvcRequestsEvent svcEvent)
  {
    // Enabling comes before the value is written, as elsewhere in this class, so a disabled
    // callback gets its name after being switched back on.
    boolean isSet = setEnabled(blockCtr, DCTXT_VAR_NVM_READ_RAM_BLOCK_FROM_NV_CALLBACK, enabled, status);
    setImporterInfodata(isSet, blockCtr.get(DCTXT_VAR_NVM_READ_RAM_BLOCK_FROM_NV_CALLBACK), status , svcEvent);
    isSet = setString(blockCtr, DCTXT_VAR_NVM_READ_RAM_BLOCK_FROM_NV_CALLBACK, readRamBlockFromNvCallback, status);
    setImporterInfodata(isSet, blockCtr.get(DCTXT_VAR_NVM_READ_RAM_BLOCK_FROM_NV_CALLBACK), status , svcEvent);
    
    obsolete.removeObsoleteElements(blockCtr.get(DCTXT_VAR_NVM_READ_RAM_BLOCK_FROM_NV_CALLBACK), 
        readRamBlockFromNvCallback, status, svcEvent);

    isSet = setEnabled(blockCtr, DCTXT_VAR_NVM_WRITE_RAM_BLOCK_TO_NV_CALLBACK, enabled, status);
    setImporterInfodata(isSet, blockCtr.get(DCTXT_VAR_NVM_WRITE_RAM_BLOCK_TO_NV_CALLBACK), status , svcEvent);
    isSet = setString(blockCtr, DCTXT_VAR_NVM_WRITE_RAM_BLOCK_TO_NV_CALLBACK, writeRamBlockToNvCallback, status);
    setImporterInfodata(isSet, blockCtr.get(DCTXT_VAR_NVM_WRITE_RAM_BLOCK_TO_NV_CALLBACK), status , svcEvent);
    
    obsolete.removeObsoleteElements(blockCtr.get(DCTXT_VAR_NVM_WRITE_RAM_BLOCK_TO_NV_CALLBACK), 
        writeRamBlockToNvCallback, status, svcEvent);
  }
  
  /**
   * Numbers every block container from 1 in the order getEntries returns them. It runs after the
   * obsolete containers are removed, so the numbers have no gaps; for example three remaining
   * blocks get 1, 2 and 3. It does nothing unless both the common container and the block list
   * exist.
   */
  private void assignBlockIds(DCtxt configDCtxt, APIOperationStatus status, SvcRequestsEvent svcEvent)
  {
    // Assign block identifiers
    DCtxt commonCtr = configDCtxt.get(DCTXT_CTR_NVM_COMMON);
    if (commonCtr == null || !commonCtr.isExisting())
      return; 
    DCtxt blockList = configDCtxt.get(DCTXT_CTR_NVM_BLOCK_DESCRIPTOR);        
    if (blockList == null || !blockList.isExisting())
      return; 
    // Starts at 1 and increases by one per container, whether or not the setter succeeded.
    long i = 1;                  
    for (DCtxt block : blockList.any.getEntries())
    {
      boolean isSet = setInteger(block, DCTXT_VAR_NVRAM_BLOCK_IDENTIFIER, i, status);
      setImporterInfodata(isSet, block.get(DCTXT_VAR_NVRAM_BLOCK_IDENTIFIER), status , svcEvent);
      i++;
    }
  }
  /**
   * Adds "Rte_Cbk.h" to the user header when one of the given callbacks is enabled and has a value
   * containing "Rte_". The loop stops at the first such callback, so at most one value is added
   * per call.
   */
  private void setUserHeaderIfCallbackSet(List<DCtxt> callbackFunctionList, DCtxt userHeader,APIOperationStatus status, SvcRequestsEvent svcEvent)
  {
      for (DCtxt function : callbackFunctionList)
      {
          // Disabled callbacks are ignored even if they still hold an Rte_ name.
          if (!function.any.isEnabled()) continue;
          
          String value = function.var.getValue();
          if ((value == null || value.isEmpty())|| !value.contains("Rte_")) continue;
          
          // Presence is tested on the string form of the header's children, and the header is
          // added only when "Rte_Cbk.h" does not already appear there.
          if (!userHeader.getChildren().toString().contains("Rte_Cbk.h")){
              userHeader.var.addValue("Rte_Cbk.h");
              setImporterInfodata(true,userHeader, status, svcEvent);
            }
          break;
        }  
  }
  
  /**
   * Deletes every user header value equal to "Rte_Cbk.h" when the string form of the collected
   * callback list contains no "Rte_". Each deletion adds a REMOVING_OBSOLETE_ENTRY status.
   */
  private void deleteHeaderIfNoCallback(List<DCtxt> allFunctionsList, List<DCtxt> userHeader,APIOperationStatus status)
  {
      if (!allFunctionsList.toString().contains("Rte_"))
      {
          for(DCtxt header : userHeader )
          {
              // Only exact matches are deleted; other user headers stay.
              if(header.var.getValue().equals("Rte_Cbk.h"))
              {
                  header.var.delete();
                  status.addStatus(SvcLibApiOperationStatus.REMOVING_OBSOLETE_ENTRY("Rte_Cbk.h header file"));
              }
          }
      }
  }
  /**
   * Filters the callbacks down to those with a non-null value that are enabled, so a disabled Rte_
   * callback does not keep the header alive.
   */
  private List<DCtxt> fillCallbacksList(List<DCtxt> callbackValues)
  {
      List<DCtxt> allFunctionsList = new ArrayList<DCtxt>();
      for(DCtxt function : callbackValues)
      {
          if (function.var.getValue() != null){
              if (function.any.isEnabled()){
                  allFunctionsList.add(function);
              }
          }
      }
      return allFunctionsList;
  }
  
}
