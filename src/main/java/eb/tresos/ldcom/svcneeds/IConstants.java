package eb.tresos.ldcom.svcneeds;

import eb.tresos.ldcom.svcneeds.internal.generated.nls.SvcLdComNLS;
import eb.tresos.svclib.api.event.ServiceDescriptor;

/**
 * XPATH_PDU_LIST is joined with a PDU name in createPdu. The name and version of
 * SERVICE_LDCOM_PDUS select the managed entries of this service.
 */
public interface IConstants {
    // Constants for the PDUs part //
    /** XPath to PDUs **/
    String XPATH_PDU_LIST = "LdComConfig/LdComIPdu";
    /** Module type of the affected configuration: **/
    String MODULE_TYPE_LDCOM = "LdCom";

    /** Service descriptor for service "ldcom.pdus" **/
    ServiceDescriptor SERVICE_LDCOM_PDUS = new ServiceDescriptor("ldcom.pdus",
            1, SvcLdComNLS.PDU_SERVICE(), "4.0");
}
