/*
 * Carries the outcome of a communicator's send attempt: the service reference, an event type, the
 * system id, a description, an optional throwable and a reason code. All of these are fixed at
 * construction and read back through getters. IIBMCommunicatorListener.commEvent receives events
 * of this type.
 */
package com.ibm.esa.analyze.comm;

import org.osgi.framework.ServiceReference;

/**
 * Event describing what happened when a comm adapter tried to send data.
 *
 */
public class IBMCommunicatorEvent
{
    /**
     * This value is for type, yet it shares the number 1 with REASON_EXCEPTION, so compare type
     * and reason only against their own constants.
     */
    public static final int INVENTORY_FAILED = 1;
    
    public static final int REASON_EXCEPTION = 1;
    public static final int REASON_OUT_OF_SEQUENCE = 2;
    
    /**
     * Stores each argument as given with no checks, so any object argument may be null, and type
     * or reason may fall outside the constants above.
     */
    public IBMCommunicatorEvent( ServiceReference ref, 
                                 int type, 
                                 String systemId,
                                 String desc,
                                 Throwable throwable,
                                 int reason )
    {
        reference = ref;
        this.type = type;
        this.throwable = throwable;
        this.systemId = systemId;
        this.reason = reason;
        this.desc = desc;
    }
    
    
    public ServiceReference getServiceReference()
    {
        return reference;
    }
    
    public String getSystemId()
    {
        return systemId;
    }
    
    public int getType()
    {
        return type;
    }
    
    public Throwable getThrowable()
    {
        return throwable;
    }
    
    public int getReason()
    {
        return reason;
    }
    
    public String getDescriptor()
    {
        return desc;
    }
    
    private ServiceReference reference;
    
    private int type;
    
    private String systemId;
    
    private int reason;
    
    private Throwable throwable;
    
    private String desc;

    /**
     * Default serial version id.
     */
    static final long serialVersionUID = 10000L;
    private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2006.";

}
