/*
 * Holds this bundle's localized texts as public static String fields that Eclipse NLS fills from a
 * properties bundle when the class loads. Each field name must match a key in that bundle. Callers
 * read the fields directly and pass them to NLS.bind, which replaces {0}, {1} and so on with the
 * arguments given, so the order of arguments at each call must match the placeholders in the
 * properties text.
 */
package com.ibm.esa.analyze.impl;

import org.eclipse.osgi.util.NLS;

/**
 * Strings that can be externalized for a particular language.
 */
public class Messages extends NLS
{
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2006."; //$NON-NLS-1$

	/**
	 * Base name of the properties file, resolved through the class loader; NLS looks for
	 * locale-specific variants of this name before falling back to the base file.
	 */
	private static final String BUNDLE_NAME = "com.ibm.esa.analyze.impl.messages"; //$NON-NLS-1$

	/**
	 * Lifecycle texts logged by Activator: plugin_starting, plugin_started, plugin_stopping and
	 * plugin_stopped each receive the bundle's symbolic name as {0}.
	 */
	public static String plugin_starting;
	public static String plugin_started;
	public static String plugin_stopping;
	public static String plugin_stopped;
	/**
	 * Bound with the symbolic name as {0} and the caught exception as {1}.
	 */
	public static String plugin_stop_error;
	/**
	 * The plugin_start_ texts are logged at FINER without arguments, each just before the matching
	 * component is constructed in Activator.start.
	 */
	public static String plugin_start_console;
	public static String plugin_start_symptom_reporter;
	public static String plugin_start_inventory_reporter;
	public static String plugin_start_heartbeat_reporter;
	public static String plugin_start_eed_reporter;
	public static String plugin_start_ibmcomm_handler;
	public static String plugin_start_eed_handler;
	public static String plugin_start_eed_admin;
	public static String console_service_description;
	/**
	 * For the symptom, inventory and EED texts used by CommunicationHandler, the submit texts get
	 * the system id as {0} and the submitted object as {1}, the success texts get the system id as
	 * {0}, and the failed texts get the system id as {0} and the return code as {1}.
	 */
	public static String ibmcomm_handler_service_description;
	public static String ibmcomm_handler_unregistered_exception;
	public static String ibmcomm_handler_submit_symptom;
	public static String ibmcomm_handler_submit_symptom_success;
	public static String ibmcomm_handler_submit_symptom_failed;
	public static String ibmcomm_handler_submit_inventory;
	public static String ibmcomm_handler_submit_inventory_success;
	public static String ibmcomm_handler_submit_inventory_failed;
	public static String ibmcomm_handler_submit_eed;
	public static String ibmcomm_handler_submit_eed_success;
	public static String ibmcomm_handler_submit_eed_failed;
	/**
	 * The heartbeat texts take a different order: submit and success receive the heartbeat as {0},
	 * while failed receives the return code as {0} and the heartbeat as {1}.
	 */
	public static String ibmcomm_handler_submit_heartbeat;
	public static String ibmcomm_handler_submit_heartbeat_success;
	public static String ibmcomm_handler_submit_heartbeat_failed;
	public static String ibmcomm_heartbeat_unavailable;
	public static String ibmcomm_inventory_unavailable;
	public static String ibmcomm_symptom_unavailable;
	public static String ibmcomm_eed_unavailable;
	public static String ibmcomm_statusdata_unavailable; 
	/**
	 * Renaming any field here needs the same change to its key in the properties file, because NLS
	 * pairs fields and keys only by exact name.
	 */
	public static String symptom_reporting_service_description;
	public static String symptom_reporting_unregistered_exception;
	public static String symptom_not_active;
	public static String symptom_no_symptom_filters;
	public static String symptom_submit_symptom;
	public static String symptom_symptom_filtered_out;
	public static String symptom_no_symptom_handlers;
	public static String symptom_handling_symptom;
	public static String symptom_handling_symptom_error;
	public static String inventory_reporting_service_description;
	public static String inventory_reporting_unregistered_exception;
	public static String inventory_submit_inventory;
	public static String inventory_no_inventory_filters;
	public static String inventory_filtering_inventory;
	public static String inventory_filtering_inventory_error;
	public static String inventory_inventory_filtered_out;
	public static String inventory_no_inventory_handlers;
	public static String inventory_handling_inventory;
	public static String inventory_handling_inventory_error;
	public static String status_reporting_service_description;
	public static String status_reporting_unregistered_exception;
	public static String status_submit_status;
	public static String status_no_status_filters;
	public static String status_filtering_status;
	public static String status_filtering_status_error;
	public static String status_status_filtered_out;
	public static String status_no_status_handlers;
	public static String status_handling_status;
	public static String status_handling_status_error;
	public static String heartbeat_reporting_service_description;
	public static String heartbeat_reporting_unregistered_exception;
	public static String heartbeat_submit_heartbeat;
	public static String heartbeat_no_heartbeat_filters;
	public static String heartbeat_filtering_heartbeat;
	public static String heartbeat_filtering_heartbeat_error;
	public static String heartbeat_heartbeat_filtered_out;
	public static String heartbeat_no_heartbeat_handlers;
	public static String heartbeat_handling_heartbeat;
	public static String heartbeat_handling_heartbeat_error;
	public static String eed_reporting_service_description;
	public static String eed_reporting_unregistered_exception;
	public static String eed_null_eed_exception;
	public static String eed_submit_eed;
	public static String eed_eed_filtered_out;
	public static String eed_no_eed_filters;
	public static String eed_filtering_eed;
	public static String eed_filtering_eed_error;
	public static String eed_no_eed_handlers;
	public static String eed_handling_eed;
	public static String eed_handling_eed_error;
	public static String eed_starting_job_eed;
	public static String eed_collection_cancelled;
	public static String eedadmin_service_description;
	public static String eedadmin_unregistered_exception;
	public static String eedadmin_provider_bad_filter;
	public static String eedadmin_provider_ill_suited;
	public static String eedadmin_no_system_props;
	public static String eedadmin_no_eed_providers;
	public static String eedadmin_report_eed;
	public static String eedadmin_reporter_unavailable;
	public static String eedadmin_report_eed_success;
	public static String eedadmin_collecting_eed;
	public static String eedadmin_collecting_eed_error;
	public static String eedadmin_null_collection;
	public static String eed_handler_service_description;
	public static String eed_handler_unregistered_exception;
	public static String eed_handler_handling_symptom;
	public static String eed_handler_starting_collection;
	public static String eed_handler_not_starting_collection;
	public static String eed_handler_no_eed_admin;
	public static String eed_handler_job_started;
	public static String eed_handler_job_not_started;
	/**
	 * License texts: submit and success take the key content as {0}, and failed takes the return
	 * code as {0} and the key content as {1}, the same order as the heartbeat failure text.
	 */
	public static String ibmcomm_handler_submit_license_success;
	public static String ibmcomm_handler_submit_license_failed;
	public static String ibmcomm_handler_submit_license;
	public static String ibmcomm_license_unavailable;
	
	
	/**
	 * Runs once when the class is first used, so every field is filled before any caller can read
	 * it.
	 */
	static
	{
		reloadMessages();
	}

	/**
	 * Read the messages out of the bundle...
	 */
	public static void reloadMessages() {
		// Assigns every public static String field from the bundle in one pass; a field whose key
		// is absent gets a placeholder text from NLS rather than staying null. Calling it again
		// rereads the properties into the same fields.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	static final long serialVersionUID = 10000L;

}
