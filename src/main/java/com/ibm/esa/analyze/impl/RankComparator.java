package com.ibm.esa.analyze.impl;

import java.util.Comparator;

import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;

/**
 * The RankComparator is used to sort services based on the equivalent 
 * service.ranking properties.  Services with a higher ranking value are
 * sorted before services with a lesser ranking value.
 */
public class RankComparator implements Comparator<ServiceReference> {

    /**
     * The copyright string.
     */
    public static final String COPYRIGHT = 
        "(C) Copyright IBM Corp. 2006."; //$NON-NLS-1$

    /**
     * Whatever its name says, this orders the highest service.ranking first and breaks ties by the
     * lowest service.id.
     */
    public static RankComparator ASCENDING = new RankComparator();

	@Override
	public int compare(ServiceReference service1, ServiceReference service2) {
        // A ranking that is missing or not an Integer counts as 0. For example, a rank of 5 sorts
        // before a service with no ranking property.
        Object oRank1 = service1.getProperty(Constants.SERVICE_RANKING);
        int rank1 = (oRank1 instanceof Integer)
            ? ((Integer) oRank1).intValue()
            : 0;
        Object oRank2 = service2.getProperty(Constants.SERVICE_RANKING);
        int rank2 = (oRank2 instanceof Integer)
            ? ((Integer) oRank2).intValue()
            : 0;
        
        if (rank1 > rank2) {
            return -1;
        }
        if (rank2 > rank1) {
            return 1;
        }
        // rank is the same - make the service with lower id first
        long id1 = (Long) service1.getProperty(Constants.SERVICE_ID);
        // The framework sets service.id as a Long on every registration, so the unboxing here does
        // not see null.
        long id2 = (Long) service2.getProperty(Constants.SERVICE_ID);
        if (id1 < id2) {
            return -1;
        }
        return (id1 == id2) ? 0 : 1;
	}
}
