/*
 * Pairs a communicator's service reference with the integer return code it gave; every
 * IIBMCommunicator submit method returns one of these.
 */
package com.ibm.esa.analyze.comm;

import org.osgi.framework.ServiceReference;

/**
 * Response when a comm provider responds to a event.
 *
 */
public class IBMCommunicatorResponse
{
    public static final int UNKNOWN = -1;
    public static final int OK = 0;
    public static final int SUSPENDED = 1;
    
    /**
     * retcode is stored without checks, so values other than UNKNOWN, OK or SUSPENDED can reach
     * getReturnCode.
     */
    public IBMCommunicatorResponse( ServiceReference ref, int retcode )
    {
        this.reference = ref;
        this.retcode = retcode;
    }
    
    public ServiceReference getServiceReference()
    {
        return this.reference;
    }
    
    public int getReturnCode()
    {
        return this.retcode;
    }
    
    private ServiceReference reference;
    
    private int retcode;
    
    /**
     * Default serial version id.
     */
    static final long serialVersionUID = 10000L;
    private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2006.";

}
