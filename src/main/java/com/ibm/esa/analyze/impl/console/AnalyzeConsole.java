/*
 * Registers itself as an OSGi console command provider when constructed and offers one command,
 * "show", which prints every service registered under a given interface name. The services are
 * sorted with RankComparator.ASCENDING and numbered, and for each one it prints the implementation
 * class, the bundle's symbolic name and each service property. getHelp builds the console help
 * text from the addCaption and addCommand helpers. The command stays available from construction
 * until close() unregisters the provider.
 */
package com.ibm.esa.analyze.impl.console;

import com.ibm.esa.analyze.impl.Messages;
import com.ibm.esa.analyze.impl.RankComparator;

import java.util.Arrays;
import java.util.Hashtable;

import org.eclipse.osgi.framework.console.CommandInterpreter;
import org.eclipse.osgi.framework.console.CommandProvider;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;

public class AnalyzeConsole implements CommandProvider {

	private static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5722-SSI, 5765-E73, 5639-N89\n\n" + //$NON-NLS-1$
			"(C) Copyright IBM Corp. 2006. All Rights Reserved.\n\n" + //$NON-NLS-1$
			"US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
			"disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	private final BundleContext context;
	private boolean alive;
	/**
	 * Handle from the registration made in the constructor; close() sets it to null, so a second
	 * close finds nothing to unregister.
	 */
	private ServiceRegistration registration;
	private static final String NL = "\r\n";
	static final long serialVersionUID = 10000L;

	public AnalyzeConsole(BundleContext context) {
		this.context = context;
		this.alive = true;
		Hashtable p = new Hashtable();
		p.put("service.vendor", "IBM"); //$NON-NLS-1$ //$NON-NLS-2$
		p.put("service.description", Messages.console_service_description); //$NON-NLS-1$
		// Registering under the CommandProvider interface name is how the framework console finds
		// the _show method; the table supplies the vendor and description properties.
		registration = context.registerService(CommandProvider.class.getName(), this, p);
    }
    
	/**
	 * Synchronized so that concurrent close calls unregister only once.
	 */
	public synchronized void close() {
		alive = false;
		if (registration != null) {
			registration.unregister();
			registration = null;
		}
	}

    /**
     * Produces, for example, "\r\n---ESA Analyze---\r\n\tshow <service interface> - list the
     * services registered under the interface, by rank\r\n".
     */
    public String getHelp() {
    	StringBuffer s = new StringBuffer(1024);
    	s.append(NL);
        addCaption(s, "ESA Analyze"); //$NON-NLS-1$
        addCommand(s, "show", "<service interface>", "list the services registered under the interface, by rank"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        return s.toString();
    }

    private void addCaption(StringBuffer s, String header) {
		s.append("---"); //$NON-NLS-1$
		s.append(header);
		s.append("---"); //$NON-NLS-1$
		s.append(NL);
    }

	/**
	 * Same layout as the four-argument form but without a parameters segment, giving "\tcommand -
	 * description" followed by NL.
	 */
	private void addCommand(StringBuffer s, String command, String description) {
		s.append("\t"); //$NON-NLS-1$
		s.append(command);
		s.append(" - "); //$NON-NLS-1$
		s.append(description);
		s.append(NL);
	}	
	
	private void addCommand(StringBuffer s, String command, String parameters, String description) {
		s.append("\t"); //$NON-NLS-1$
		s.append(command);
		s.append(" "); //$NON-NLS-1$
		s.append(parameters);
		s.append(" - "); //$NON-NLS-1$
		s.append(description);
		s.append(NL);
	}	

    /**
     * The console maps the typed command "show" to this method through the leading underscore;
     * nextArgument yields the next typed token, or null when there is none.
     */
    public void _show(CommandInterpreter ci) {
        show(ci, ci.nextArgument());
    }

    private void show(CommandInterpreter ci, String objectName)
    {
        ServiceReference[] refs = null;
        try {
            // With a null filter only the class name selects services; a null class name matches
            // every registered class, and refs stays null when the call fails.
            refs = this.context.getServiceReferences(objectName, null);
        } catch(InvalidSyntaxException e) {
		}

        ci.println("\r\n" + "The following " + objectName + "s are registered:" + "\r\n");
        // getServiceReferences returns null rather than an empty array when nothing matches.
        if (refs == null || refs.length == 0) {
            ci.println("none registered!");
            return;
        }

        // The numbers printed below follow this sorted order.
        Arrays.sort(refs, RankComparator.ASCENDING);
        for (int i = 0; i < refs.length; i++) {
            ServiceReference ref = refs[i];
            // getService returns null for a service unregistered since the lookup; such entries
            // are skipped but still use up their number, so the printed numbering can have gaps.
            Object service = this.context.getService(ref);
            if (service != null) {
            	try {
                    String cn = service.getClass().getName();
                    String bn = ref.getBundle().getSymbolicName();
                    String[] keys = ref.getPropertyKeys();
    
                    // Prints a header such as "(1) class=a.b.Impl bundle=a.b".
                    ci.print("(" + (i + 1) + ") ");
                    ci.print("class=");
                    ci.print(cn);
                    ci.print(" bundle=");
                    ci.println(bn);

                    // Property indexes start at 0, while service numbers start at 1.
                    for (int j = 0; j < keys.length; j++) {
                        String key = keys[j];
                        Object value = ref.getProperty(key);
                        ci.print("\t" + j + ". " + key + "=");

                        // Object arrays print comma-joined with no spaces, so {"x.Y","z.W"} prints
                        // as "x.Y,z.W", and an empty array prints an empty value; primitive arrays
                        // are not Object[] and go to the else branch.
                        if (value instanceof Object[]) {
                            Object[] array = (Object[])value;
                            if (array.length > 0) {
                            	ci.print(array[0]);
                            	for (int k = 1; k < array.length; k++) {
                            		ci.print(",");
                            		ci.print(array[k]);
                            	}
                            }
                            ci.println();
                        } else {
                        	ci.println(value);
                        }
                    }

            	} finally {
                    // Placed in finally so each getService is balanced by an ungetService even if
                    // printing throws.
                    this.context.ungetService(ref);
            	}
            }
        }
    }
}
