/*
 * Exposes the bundle's localized text as public static String fields. Eclipse NLS fills them from
 * the properties bundle named by BUNDLE_NAME when the class is first initialized. Each public
 * field name is also the key looked up in that bundle, so fields and keys must stay in step.
 * Callers such as Activator read the fields directly as log text, and reloadMessages can be called
 * again to refill them.
 */
package com.ibm.esa.analyze;

import org.eclipse.osgi.util.NLS;

/**
 * Messages for this bundle.
 *
 */
public class Messages extends NLS
{
    /**
     * Default serial version id.
     */
    static final long serialVersionUID = 10000L;
    
    /**
     * Runs once, at class initialization, so any read of a field below, such as
     * Messages.plugin_starting, already sees the loaded text.
     */
    static
    {
        // reloadMessages is also public, so a later call re-reads the bundle and overwrites each
        // field in place; strings that callers have already copied out keep their earlier text.
        reloadMessages();
    }
    
    /**
     * Reload messages from the locale file.
     */
    public static void reloadMessages()
    {
        // Run the initialise of all messages in this set in order to load all strings into memory.
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }
    
    /**
     * Read by the static block above even though it is declared after it. This works only because
     * it is a compile-time constant that the compiler inlines; a value computed at runtime would
     * still be null when that block runs. NLS leaves it alone because it is private and final.
     */
    private static final String BUNDLE_NAME = "com.ibm.esa.analyze.messages";
    /**
     * Every public static non-final String from here down is assigned by NLS from the key spelled
     * exactly like the field. A field with no matching key gets NLS's missing-message text rather
     * than null, and renaming a field without renaming its key breaks that link.
     */
    public static String plugin_starting;
    public static String plugin_started;
    public static String plugin_stopping;
    public static String plugin_stopped;
    public static String plugin_stop_error;
    /**
     * Logged at debug level by Activator.start just before the SymptomActivator is created.
     */
    public static String plugin_start_error_activator;
    /**
     * Logged by Activator.start just before the InventoryActivator is created, which happens after
     * the symptom activator has started.
     */
    public static String plugin_start_inventory_activator;
    public static String plugin_start_heartbeat_activator;
    public static String plugin_start_sysinfo_activator;
    public static String plugin_start_monitor_activator;
    /**
     * Logged by Activator.stop just before the symptom activator is stopped, which comes after the
     * inventory one.
     */
    public static String plugin_stop_error_activator;
    /**
     * Logged first by Activator.stop, just before the inventory activator is stopped.
     */
    public static String plugin_stop_inventory_activator;
    public static String plugin_stop_heartbeat_activator;
    public static String plugin_stop_sysinfo_activator;
    public static String plugin_stop_monitor_activator;
    public static String service_start;
    public static String service_stop;
    public static String not_a_integer;
    public static String not_a_boolean;
    public static String not_a_string;
    public static String not_a_calendar;
    public static String not_a_long;
    public static String not_specified;
    /**
     * Keys follow the field spelling literally, including short forms such as cannot_b_lt_0 and
     * cannot_b_empty, so the properties file must use the same text.
     */
    public static String cannot_b_lt_0;
    public static String cannot_b_empty;
    public static String operational_notification_subject;
    
    /**
     * The prefix groups and blank lines here only help reading; NLS matches each field by its full
     * name, so their order has no effect on loading.
     */
    public static String provider_bad_filter;
    public static String provider_ill_suited;
    
    public static String ibmcomm_heartbeat_unavailable;
    public static String ibmcomm_inventory_unavailable;
    public static String ibmcomm_symptom_unavailable;
    
    public static String monitor_service_description;
    public static String monitor_not_configured;
    public static String monitor_stopped_manual;
    public static String monitor_stopped_reboot;
    public static String monitor_running;
    public static String monitor_unknown;
    public static String monitor_start_error;
    public static String monitor_system_created;
    public static String monitor_duplicate_system;
    public static String monitor_system_filtered_out;
    public static String monitor_primary_system_filtered_out;
    public static String monitor_creating_system;
    public static String monitor_system_error;
    public static String monitor_system_updated;
    public static String monitor_system_updated_config;
    public static String monitor_system_deleted_config;
    public static String monitor_missing_system_id;
    
    public static String monitor_system_admin_service_description;
    public static String monitor_system_close_error;
    public static String monitor_system_delete_error;

    public static String monitor_system_ineligible_missing_manufacturer;
    public static String monitor_system_ineligible_missing_model;
    public static String monitor_system_ineligible_missing_serial;
    public static String monitor_system_eligible;
    
    public static String monsystem_service_description;
    public static String monsystem_service_dead;
    public static String monsystem_nosysfilters;
    public static String monsystem_sysfilter_error;
    public static String monsystem_nosrvfilters;
    public static String monsystem_srvfilter_error;
    public static String monsystem_service_registered;
    public static String monsystem_service_updated;
    
    public static String monservice_not_enabled_status;
    public static String monservice_not_activated_status;
    public static String monservice_running_status;
    public static String monservice_sleeping_status;

    public static String monservice_snapshot_store_load_error;
    public static String monservice_snapshot_store_save_error;

    /**
     * This field is looked up under exactly this spelling, so changing the field name alone would
     * leave it holding the missing-message text.
     */
    public static String monservice_snapshot_inital;
    public static String monservice_store_set_props;
    public static String monservice_store_get_props;
    public static String monservice_snapshot_loading;
    public static String monservice_snapshot_saving;
    public static String monservice_snapshot_recovering;
    public static String monservice_snapshot_taking;
    public static String monservice_snapshot_take;
    public static String monservice_snapshot_recover;
    public static String monservice_snapshot_recover_bad_path;
    public static String monservice_invoke_cancelled;
    public static String monservice_already_activated;
    public static String monservice_activated;
    public static String monservice_not_activated;
    public static String monservice_activating;
    public static String monservice_deactivating;
    public static String monservice_deactivated;

    public static String monservice_provider_error;
    public static String monservice_invoke_error;
    public static String monservice_invoke;
    
    public static String monprofile_add_system;
    public static String monprofile_modify_system;
    public static String monprofile_remove_system;
    public static String monprofile_add_provider;
    public static String monprofile_remove_provider;
    public static String monprofile_found_provider;
    public static String monprofile_add_service;
    public static String monprofile_remove_service;
    
    public static String monprofile_service_dead;
    public static String monprofile_scheduling_long_term;
    public static String monprofile_scheduling_short_term;
    public static String monprofile_config_updated;
    public static String monprofile_schedule_expired;
    public static String monprofile_schedule_enabled;
    public static String monprofile_schedule_disabled;
    public static String monprofile_poller_running;
    public static String monprofile_poller_schedule;
    public static String monprofile_no_missed_collection;
    public static String monprofile_collection_required_disabled;
    public static String monprofile_collection_required;
    public static String monprofile_collection_checking;
    public static String monprofile_collection_initial;
    public static String monprofile_collection_missed;
    public static String monprofile_collection_skipped;
    
    public static String monprofile_create_filter_error;
    public static String monprofile_attaching_service_error;
    public static String monprofile_provider_bad_filter;
    public static String monprofile_provider_ill_suited;
    public static String monprofile_closing_associator;
    
    public static String monsysadmin_system_create_error;
    public static String monsysadmin_system_delete_error;
    public static String monsysadmin_system_update_error;
    public static String monsysadmin_system_listing_error;
    
    
    /**
     * This one declaration yields five separate public static fields, and NLS fills each under its
     * own key just like the single declarations.
     */
    public static String monplan_close,
                         monplan_activate,
                         monplan_activate_error,
                         monplan_deactivate,
                         monplan_deactivate_error;
    
    public static String error_reporting_service_description;
    public static String error_not_active;
    public static String error_no_symptom_filters;
    public static String error_submit_symptom;
    public static String error_symptom_filtered_out;
    public static String error_send_error;
    public static String error_resource_filter_service_description;
    public static String error_reference_code_filter_service_description;
    public static String error_code_filter_symptom;
    public static String error_code_symptom_filtered;
    public static String error_filter_filtering_symptom;
    public static String error_filter_symptom_error;
    public static String error_resource_filter_deleted;
    public static String error_resource_filter_obtaining_config;
    public static String error_resource_filter_deleting_config;
    public static String error_resource_filter_symptom;
    public static String error_resource_symptom_filtered;
    public static String error_resource_filter_id_missing;
    public static String error_resource_filter_config_not_obtained;
    public static String error_resource_filter_duplicate_range;
    
    public static String error_service_gen_test;
    public static String error_service_gen_test_manual;
    public static String error_service_comm_error;
    public static String error_service_config_update_error;
    public static String error_service_list_configs;
    public static String error_service_report_symptom;
    
    public static String error_config_closing_system_error;
    public static String error_config_closing_profile_error;
    public static String error_config_delete_profile;
    public static String error_config_config_updated;
    public static String error_config_missing_profile_id;
    
    public static String error_test_error_desc;
    public static String error_monitoring_service_description;
    public static String error_profile_enable_symptom_error;
    public static String error_profile_disable_symptom_error;
    
    public static String error_suppressor_service_description;
    public static String error_suppressor_filter_symptom;
    public static String error_suppressor_symptom_filtered;
    public static String error_suppressor_config_updated;
    public static String error_suppressor_updated;
    public static String error_suppressor_bad_interval_units;
    public static String error_suppressor_no_last_error;
    public static String error_suppressor_last_error;
    public static String error_suppressor_black_out_ends;
    public static String error_suppressor_blackout_disabled;
    public static String error_suppressor_ignoring_test;
    
    public static String error_state_last_error_parse_error;
    public static String error_state_load_error;
    public static String error_state_save_error;
    
    public static String inventory_reporting_service_description;
    public static String inventory_reporting_unregistered_exception;
    public static String inventory_submit_inventory;
    public static String inventory_send_inventory;
    public static String inventory_send_status;
    public static String inventory_no_inventory_filters;
    public static String inventory_filter_filtering_inventory;
    public static String inventory_filter_inventory_error;
    public static String inventory_inventory_filtered_out;
    public static String inventory_collection_initial;
    public static String inventory_collection_manual;
    public static String inventory_collection_auto;
    public static String inventory_collection_not_active;
    public static String inventory_collection_promoted_to_full;
    public static String inventory_nothing_to_report;
    public static String inventory_collection_cancelled;
    public static String inventory_collection_initiated;
    public static String inventory_collection_failed;
    
    public static String inventory_service_provider_error;
    public static String inventory_service_config_update_error;
    public static String inventory_service_list_configs;
    public static String inventory_monitoring_service_description;
    
    public static String inventory_policy_service_dead;
    public static String inventory_policy_inventory_failed;
    public static String inventory_policy_processing_out_of_sequence;
    public static String inventory_policy_system_not_found;
    public static String inventory_policy_service_type_not_found;
    public static String inventory_policy_service_type_found;
    public static String inventory_policy_force_collection;
    public static String inventory_policy_force_collection_error;
    
    public static String inventory_config_closing_system_error;
    public static String inventory_config_closing_profile_error;
    public static String inventory_config_delete_profile;
    public static String inventory_config_config_updated;
    public static String inventory_config_missing_profile_id;

    public static String heartbeat_monitoring_service_description;
    public static String heartbeat_manual;
    public static String heartbeat_auto;
    public static String heartbeat_sending_heartbeat;
    public static String heartbeat_initial;
    public static String heartbeat_service_comm_error;
    public static String heartbeat_service_config_update_error;
    public static String heartbeat_service_list_configs_error;

    public static String heartbeat_config_closing_system_error;
    public static String heartbeat_config_closing_profile_error;
    public static String heartbeat_config_delete_profile;
    public static String heartbeat_config_config_updated;
    public static String heartbeat_config_missing_profile_id;
    
    public static String cuod_filter_service_description;
    public static String cuod_failed_to_create_inv_file;

    public static String cuod_event;

    public static String sysinfo_service_description;
    public static String sysinfo_polled;
    public static String sysinfo_checksum;
    public static String sysinfo_checksum_not_changed;

    public static String sysinfo_save_error;
    public static String sysinfo_parse_error;
    public static String sysinfo_state_load_error;
    public static String sysinfo_state_save_error;
    

    /**
     * As with every group, a new message needs both a field here and a key of the same name in the
     * bundle file; the field alone yields the missing-message placeholder.
     */
    public static String testnotif_unregistered_exception;
    public static String testnotif_service_description;
    public static String testnotif_test_event_desc;
    public static String testnotif_test_subject;
    
    /**
     * Being private and final, this is skipped by NLS.initializeMessages, which fills only public
     * static non-final fields, so no key is needed for it.
     */
    private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2006.";
}
