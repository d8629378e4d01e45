/*
 * Checks the analyze console command provider: its help text names the show command, and show
 * lists an interface's services in rank order or reports that none is registered. The command is
 * run by reflection through its _show method, with a CommandInterpreter that supplies one argument
 * and collects what is printed.
 */
package com.ibm.esa.analyze.impl.console;

import static org.junit.Assert.assertTrue;

import com.ibm.esa.analyze.impl.BundleTestCase;
import com.ibm.esa.analyze.impl.comm.CommunicationHandler;
import com.ibm.esa.analyze.impl.eed.EEDHandler;
import com.ibm.esa.symptom.ISymptomHandler;

import java.util.Dictionary;
import java.util.Hashtable;

import org.eclipse.osgi.framework.console.CommandInterpreter;
import org.eclipse.osgi.framework.console.CommandProvider;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;

public class AnalyzeConsoleTest extends BundleTestCase {

	/** Runs "show argument" the way the Equinox console runs a CommandProvider's command. */
	private static String show(CommandProvider console, final String argument) throws Exception {
		final StringBuilder out = new StringBuilder();
		// Only nextArgument and the print methods do anything; the other methods are empty and add
		// nothing to the output.
		CommandInterpreter ci = new CommandInterpreter() {
			public String nextArgument() {
				// Returns the same argument on every call, so the command sees that one argument
				// however often it asks.
				return argument;
			}
			public Object execute(String cmd) {
				return null;
			}
			public void print(Object o) {
				out.append(o);
			}
			public void println() {
				out.append('\n');
			}
			public void println(Object o) {
				out.append(o).append('\n');
			}
			public void printStackTrace(Throwable t) {
			}
			public void printDictionary(Dictionary<?, ?> dic, String title) {
			}
			public void printBundleResource(Bundle bundle, String resource) {
			}
		};
		// _show is looked up by name on the provider's runtime class, following the Equinox
		// convention that a leading underscore marks a command; getMethod finds only public
		// methods.
		console.getClass().getMethod("_show", CommandInterpreter.class).invoke(console, ci);
		return out.toString();
	}

	@Test
	public void showListsTheServicesOfAnInterfaceByRank() throws Exception {
		Hashtable<String, Object> props = new Hashtable<String, Object>();
		props.put(Constants.SERVICE_RANKING, Integer.valueOf(10));
		ISymptomHandler ranked = symptom -> {
		};
		// Ranking 10 puts this handler ahead of the analyze bundle's two symptom handlers.
		context.registerService(ISymptomHandler.class.getName(), ranked, props);
		CommandProvider console = service(CommandProvider.class);
		assertTrue(console.getHelp().contains("---ESA Analyze---\r\n\tshow <service interface> - "));

		String out = show(console, ISymptomHandler.class.getName());
		// Expects entries numbered (1) to (3) in order: the ranked handler, then
		// CommunicationHandler, then EEDHandler. indexOf gives -1 for a missing entry, which fails
		// the check.
		int first = out.indexOf("(1) class=" + ranked.getClass().getName());
		int second = out.indexOf("(2) class=" + CommunicationHandler.class.getName());
		int third = out.indexOf("(3) class=" + EEDHandler.class.getName());
		assertTrue(out, first >= 0 && second > first && third > second);

		// An interface with no registered service must produce the none-registered message.
		assertTrue(show(console, "com.example.INothing").contains("none registered!"));
	}
}
