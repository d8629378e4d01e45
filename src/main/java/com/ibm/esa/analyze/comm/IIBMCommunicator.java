package com.ibm.esa.analyze.comm;

import com.ibm.esa.eed.ExtendedErrorData;
import com.ibm.esa.heartbeat.Heartbeat;
import com.ibm.esa.inventory.Inventory;
import com.ibm.esa.license.LicenseKeyContent;
import com.ibm.esa.symptom.Symptom;

/**
 * Interface describing the methods used by the IBM communicator to send symptom, inventory
 * and heartbeat information to IBM.
 *
 */
public interface IIBMCommunicator
{
    /**
     * Submit a symptom.
     * @param symptom       Symptom to send to IBM.
     * @return Response.
     */
    public IBMCommunicatorResponse submitSymptom( Symptom symptom );
    
    /**
     * Submit a inventory.
     * @param inv       Inventory.
     * @return  Response.
     */
    public IBMCommunicatorResponse submitInventory( Inventory inv );
    
    /**
     * Submit a heartbeat.
     * @param hb    Heartbeat.
     * @return  Response.
     */
    public IBMCommunicatorResponse submitHeartbeat( Heartbeat hb );
    
    /**
     * Submit a license request.
     * @param keyContent    License key content.
     * @return  Response.
     */
    public IBMCommunicatorResponse submitLicenseRequest( LicenseKeyContent keyContent );
    
    /**
     * Submit extended error data.
     * @param eedList   Extended error data.
     * @return  Response.
     */
    public IBMCommunicatorResponse submitExtendedErrorData( ExtendedErrorData[] eedList );
}
