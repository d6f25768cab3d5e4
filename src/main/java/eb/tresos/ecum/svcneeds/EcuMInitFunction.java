/*
 * Maps an initFunctions XML document in the ecum namespace onto objects through Simple XML
 * annotations: an optional enable value and any number of initFunction entries. With strict =
 * true, the parser rejects elements this class does not map. Each entry names a module, a service
 * and an init list, and may add a config string, a header file, a configuration reference and two
 * lists of module IDs that place its initialization relative to other modules. Callers read the
 * entries through getEntries, which runs them through AbstractExpressionEntry.preprocess with a
 * configuration context and a status object. It then stores the result back in the field, so later
 * calls start from the processed collection.
 */
package eb.tresos.ecum.svcneeds;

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
 * The root object class (initFunctions).
 */
@Root(strict = true, name = "initFunctions")
@Namespace(reference = "http://www.tresos.de/_project/AutoCore/ecum.initFunctions_1.xsd", prefix="ecum")
public class EcuMInitFunction {
	
   
    /**
     * The enable element.
     */
    @Element(name="enable", required=false)
    private SingleValue m_enable;
    
	/**
	 * Returns the enable element.
	 */
    public SingleValue isEnabled()
    {
    	// Returns the SingleValue itself, not a boolean. The constructor sets it to "true", so it
    	// stays "true" unless the parsed document supplies an enable element.
    	return m_enable;
    }
    
    /**
     * Inline entries sit directly under the root with no wrapper element, and required = false
     * lets a document have none.
     */
    @ElementList(inline = true, required = false, entry = "initFunction")
    private Collection<EcuMInitFunction.InitFunctionEntry> m_entries;

   
    public Collection<InitFunctionEntry> getEntries(DCtxt moduleConfigCtxt, APIOperationStatus status) {
    	// The field is overwritten with the preprocessed collection, so a second call preprocesses
    	// what the first one returned.
    	m_entries = AbstractExpressionEntry.preprocess(moduleConfigCtxt, m_entries, status);
        return m_entries;
    }

    
    public void setEntries(Collection<EcuMInitFunction.InitFunctionEntry> entries) {
        m_entries = entries;
    }
    
    public EcuMInitFunction() {
        m_enable = new SingleValue(Boolean.TRUE.toString());
    }

    
    /**
     * Models a single initFunction element.
     */
    public static class InitFunctionEntry extends AbstractExpressionEntry {
    	
    	/**
    	 * These four constants, 0 to 3, are named for init lists, but nothing in this class
    	 * compares m_initList against them.
    	 */
    	public final static int INIT_LIST_ZERO	= 0;
		public final static int INIT_LIST_ONE		= 1;
		public final static int INIT_LIST_TWO		= 2;
		public final static int INIT_LIST_THREE	= 3;
    	
    	/**
         * The moduleId element.
         */
        @Element(name="moduleId", required=true)
        private SingleValue m_moduleId;

		/**
		 * Returns a new SingleValue(null) when unset, for example on an entry built in code
		 * without setModuleId, so callers need no null check. The placeholder is not stored, so
		 * each call on an unset entry makes a new one.
		 */
		public SingleValue getModuleId() {
			if( m_moduleId == null){
				return new SingleValue(null);
			}
			return m_moduleId;
		}

		public void setModuleId(SingleValue moduleId) {
			m_moduleId = moduleId;
		}
		
        /**
         * The service element.
         */
        @Element(name="service", required=true)
        private SingleValue m_service;

		/**
		 * Uses the same unstored null fallback as getModuleId.
		 */
		public SingleValue getService() {
			if( m_service == null){
				return new SingleValue(null);
			}
			return m_service;
		}

		public void setService(SingleValue service) {
			m_service = service;
		}
		
        /**
         * The initList element.
         */
        @Element(name="initList", required=true)
        private SingleValue m_initList;

		/**
		 * Uses the same fallback. The value is returned as read, with no check that it matches an
		 * INIT_LIST constant.
		 */
		public SingleValue getInitList() {
			if( m_initList == null){
				return new SingleValue(null);
			}
			return m_initList;
		}

		public void setInitList(SingleValue initList) {
			m_initList = initList;
		}
		
        /**
         * The initConfigStr element.
         */
        @Element(name="initConfigStr", required=false)
        private SingleValue m_initConfigStr;

		public SingleValue getInitConfigStr() {
			if( m_initConfigStr == null){
				return new SingleValue(null);
			}
			return m_initConfigStr;
		}

		public void setInitConfigStr(SingleValue initConfigStr) {
			m_initConfigStr = initConfigStr;
		}
		
        /**
         * The headerFile element.
         */
        @Element(name="headerFile", required=false)
        private SingleValue m_headerFile;

		public SingleValue getHeaderFile() {
			if( m_headerFile == null){
				return new SingleValue(null);
			}
			return m_headerFile;
		}

		public void setHeaderFile(SingleValue headerFile) {
			m_headerFile = headerFile;
		}
		
        /**
         * The initializeBefore element is a list with ModuleIDs which specifies which Modules have to be initialized after this Module
         */
        @ElementList(name="initializeBefore", required=false, entry="moduleId")
        private Collection<String> m_initializeBefore;
        
        /**
         * Unlike the SingleValue getters, it stores the empty list it creates, so IDs added to the
         * returned collection stay on the entry.
         */
        public Collection<String> getInitializeBefore() {
        	if (m_initializeBefore == null) {
                m_initializeBefore = new ArrayList<String>();
            }
        	return m_initializeBefore;
        }
        
        public void setInitializeBefore(Collection<String> initializeBefore) {
        	m_initializeBefore = initializeBefore;
        }  
        
        /**
         * The initializeAfter element is a list with ModuleIDs which specifies which Modules have to be initialized before this Module
         */
        @ElementList(name="initializeAfter", required=false, entry="moduleId")
        private Collection<String> m_initializeAfter;

        /**
         * Uses the same lazy creation as getInitializeBefore, so an entry without this element
         * reports an empty list, never null.
         */
        public Collection<String> getInitializeAfter() {
        	if (m_initializeAfter == null) {
                m_initializeAfter = new ArrayList<String>();
            }
        	return m_initializeAfter;
        }
        
        public void setInitializeAfter(Collection<String> initializeAfter) {
        	m_initializeAfter = initializeAfter;
        }  
        
        /**
         * The moduleConfigurationRef element.
         */
        @Element(name="moduleConfigurationRef", required=false)
        private SingleValue m_moduleConfigurationRef;

		/**
		 * Uses the same unstored SingleValue(null) fallback, because this element is optional in
		 * the document.
		 */
		public SingleValue getModuleConfigurationRef() {
			if( m_moduleConfigurationRef == null){
				return new SingleValue(null);
			}
			return m_moduleConfigurationRef;
		}

		public void setModuleConfigurationRef(SingleValue moduleConfigurationRef) {
			m_moduleConfigurationRef = moduleConfigurationRef;
		}		
		
		
    }
}
