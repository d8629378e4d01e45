/*
 * Checks RankComparator.ASCENDING against real service references: a reference compares equal to
 * itself, and the reference with ranking 10 sorts first among all ISymptomHandler references in a
 * TreeSet.
 */
package com.ibm.esa.analyze.impl;

import static org.junit.Assert.assertEquals;

import com.ibm.esa.symptom.ISymptomHandler;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.TreeSet;

import org.junit.Test;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;

public class RankComparatorTest extends BundleTestCase {

	@Test
	public void aReferenceComparesEqualToItselfAndHigherRanksComeFirst() throws Exception {
		Hashtable<String, Object> props = new Hashtable<String, Object>();
		props.put(Constants.SERVICE_RANKING, Integer.valueOf(10));
		ServiceReference ranked = context.registerService(ISymptomHandler.class.getName(),
				(ISymptomHandler) symptom -> {}, props).getReference();
		// The array also holds the handlers registered by the started activators, so the ranked
		// reference has others to be ordered against.
		ServiceReference[] refs = context.getServiceReferences(ISymptomHandler.class.getName(), null);
		assertEquals(0, RankComparator.ASCENDING.compare(ranked, ranked));

		TreeSet<ServiceReference> sorted = new TreeSet<ServiceReference>(RankComparator.ASCENDING);
		sorted.addAll(Arrays.asList(refs));
		assertEquals(ranked, sorted.first());
		// TreeSet.remove finds the element only through the comparator, so it succeeds only if
		// compare returns 0 for the same reference.
		assertEquals(true, sorted.remove(ranked));
	}
}
