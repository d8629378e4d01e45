package com.ibm.esa.analyze.comm;

/**
 * Listener that listens to communication events from the IBM Communicator.
 *
 */
public interface IIBMCommunicatorListener
{
    /**
     * Compare the event's type and reason only with the IBMCommunicatorEvent constants of the
     * matching kind.
     */
    public void commEvent( IBMCommunicatorEvent event );
}
