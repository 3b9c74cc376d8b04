/*
 * Keeps, for each OMReference, a table that maps secured-command names to a state string, and
 * turns those strings into the int codes UNKNOWN, ENABLE, DISABLE and HIDDEN. getSecurityManager
 * creates the instance lazily and stores it on the reference. The constructor seeds the table with
 * each dictionary name mapped to itself, so a known name reads as UNKNOWN until addSecuredCommand
 * stores "enable", "disable" or "hidden" for it. getState, isHidden and isDisable read the table.
 * The same instance also holds the user settings built by createUserSettings.
 */
package com.torvevia.wp.om;

import com.torvevia.wp.dbg.DBGClassIDGenerator;
import com.torvevia.wp.dbg.DBGMain;
import com.torvevia.wp.dbg.DBGTraceable;

import java.util.Hashtable;
import java.util.Map;

public class OMSecurityManager implements DBGTraceable
	{
	/**
	 * Null until createUserSettings runs; getUserSettings returns it as it is, so callers get null
	 * before then.
	 */
	private OMUserSettings m_oUserSettings;
	/**
	 * These three strings are what getState matches stored values against, using equals, so any
	 * string with the same characters matches.
	 */
	private	String	m_sEnable;
	private	String	m_sDisable;
	private	String	m_sHiddeen;

	/**
	 * Return codes of getState; UNKNOWN covers both a name missing from the table and a stored
	 * value that is none of the three state strings.
	 */
	public static final int UNKNOWN = 0;
	public static final int ENABLE = 1;
	public static final int DISABLE = 2;
	public static final int HIDDEN = 3;

	/**
	 * Each field's string value, not its Java name, is the table key; for example
	 * create_pdf_documents looks up "save_as_pdf". The fields are not final, so giving one a new
	 * value after construction makes lookups through that field miss the seeded key.
	 */
	public static String merge_objects = new String("merge_for_synchro");
	public static String save_documents = new String("save_documents");
	public static String publish_documents = new String("publish_documents");
	public static String send_documents_to_users_in_other_groups = new String("send_documents_to_users_in_other_groups");
	public static String read_inbox_documents = new String("read_inbox_documents");
	public static String read_corporate_documents = new String("read_corporate_documents");
	public static String refresh_documents = new String("refresh_documents");
	public static String refresh_list_of_values = new String("refresh_list_of_values");
	public static String edit_documents = new String("edit_documents");
	public static String view_sql = new String("view_sql");
	public static String app_view_sql = new String("app_view_sql");
	public static String work_in_drill_mode = new String("work_in_drill_mode");
	public static String dont_manage_corporate_categories = new String("dont_manage_corporate_categories");
	public static String send_documents_to_users_in_own_groups = new String("send_documents_to_users_in_own_groups");
	public static String manage_personal_categories = new String("manage_personal_categories");
	public static String download_bo_4_documents = new String("download_bo_4_documents");
	public static String download_bo_5_documents = new String("download_bo_5_documents");
	public static String download_wi_documents = new String("download_wi_documents");
	public static String create_documents = new String("create_documents");
	public static String create_pdf_documents = new String("save_as_pdf");
	public static String create_excel_documents = new String("save_as_excel");
	public static String create_csv_documents = new String("save_as_csv");
	public static String transparent_drill_outside_of_cube = new String("transparent_drill_outside_of_cube");
	public static String schedule_documents = new String("schedule_documents");
	public static String customise_the_interface = new String("customise_the_interface");
	public static String change_viewing_options = new String("change_viewing_options");
	public static String change_password = new String("change_password");
	public static String formatting_toolbar = new String("formatting_toolbar");
	public static String dont_delete_other_corporate_documents = new String("dont_delete_other_corporate_documents");
	public static String use_list_of_values = new String("use_list_of_values");
	public static String dont_always_regenerate_sql = new String("dont_always_regenerate_sql");
	public static String download_bo_6_documents = new String("download_bo_6_documents");
	public static String upload_document = new String("upload_document");
	public static String create_document_templates = new String("create_document_templates");
	public static String edit_query = new String("edit_query");
	public static String use_formula_language = new String("use_formula_language");
	public static String allow_to_extend_scope_of_analysis = new String("allow_to_extend_scope_of_analysis");
	public static String edit_user_settings_for_webi_java_report_panel = new String("edit_user_settings_for_webi_java_report_panel");
	public static String allow_to_user_webi_java_report_panel = new String("allow_to_user_webi_java_report_panel");
	public static String allow_to_user_webi_html_report_panel = new String("allow_to_user_webi_html_report_panel");
	public static String download_bo = new String("download_bo");
	public static String view_jazz_documents = new String("view_jazz_documents");
	public static String edit_query_sql = new String("edit_query_sql");
	public static String use_tdc = new String("use_TDC");
	public static String change_tdc_format = new String("change_TDC_format");
	public static String enable_autosave = new String("app_allow_autosave");
        public static String add_objects_to_folder = new String("add_objects_to_folder");
        public static String delete_objects = new String("delete_objects");
        public static String edit_objects = new String("edit_objects");
	
	public static String publishDocumentContent = new String("app_allow_publish_document_content");


	/**
	 * Names seeded into the table at construction; a name listed twice just writes the same key
	 * again.
	 */
	private String[] m_aDictonnary =
	{
		merge_objects,
		save_documents,
		publish_documents,
		send_documents_to_users_in_other_groups,
		read_inbox_documents,
		read_corporate_documents,
		refresh_documents,
		refresh_list_of_values,
		refresh_list_of_values,
		edit_documents,
		view_sql,
		app_view_sql,
		work_in_drill_mode,
		dont_manage_corporate_categories,
		send_documents_to_users_in_own_groups,
		manage_personal_categories,
		download_bo_4_documents,
		download_bo_5_documents,
		download_wi_documents,
		create_documents,
		create_pdf_documents,
		create_excel_documents,
		transparent_drill_outside_of_cube,
		schedule_documents,
		customise_the_interface,
		change_viewing_options,
		change_password,
		formatting_toolbar,
		dont_delete_other_corporate_documents,
		use_list_of_values,
		dont_always_regenerate_sql,
		download_bo_6_documents,
		upload_document,
		create_document_templates,
		edit_query,
		use_formula_language,
		allow_to_extend_scope_of_analysis,
		edit_user_settings_for_webi_java_report_panel,
		allow_to_user_webi_java_report_panel,
		allow_to_user_webi_html_report_panel,
		download_bo,
		view_jazz_documents,
		edit_query_sql,
		use_tdc,
		change_tdc_format,
		enable_autosave,
		add_objects_to_folder,
		delete_objects,
		edit_objects,
		publishDocumentContent
	};

	/**
	 * Hashtable methods are synchronized, so concurrent getState and addSecuredCommand calls on
	 * one instance each see a consistent table.
	 */
	private Hashtable	m_hSecuredCommands = new Hashtable();

	private OMSecurityManager()
		{
		m_sEnable = new String("enable");
		m_sDisable = new String("disable");
		m_sHiddeen = new String("hidden");
		// Using the name as its own value marks the command as known. getState then finds an entry
		// and returns UNKNOWN without the level-1 log, and addSecuredCommand skips its
		// unknown-command log.
		for (int i=0;i<m_aDictonnary.length;i++)
			m_hSecuredCommands.put(m_aDictonnary[i], m_aDictonnary[i]);
		}

	// one instance per OMReference, created on first use
	public synchronized static OMSecurityManager getSecurityManager(OMReference _ref)
		{
		// The method is static and synchronized, so it locks on the class and two threads asking
		// for the same reference cannot both create an instance, provided the field is only
		// assigned here.
		if (_ref._OMSecurityManager == null)
			_ref._OMSecurityManager = new OMSecurityManager();

		return _ref._OMSecurityManager;
		}

	//
	//────────────────────────────────────────────────────────────────────────────────────
	// DBGTraceable interface implementation
	//

	public int getDebugClassID()
		{
		return DBG_CLASS_ID;
		}

	/**
	 * The ID is obtained once, when the class is initialized, so every instance reports the same
	 * value.
	 */
	private static final int DBG_CLASS_ID = DBGClassIDGenerator.getNewID (OMSecurityManager.class);
	//
	//────────────────────────────────────────────────────────────────────────────────────
	// OMSecurityManager methods
	//
	public int getState(String _sSecuredCommand)
		{
		Object state = m_hSecuredCommands.get(_sSecuredCommand);
		
		// Only a name absent from the table reaches this branch and is logged at level 1; a seeded
		// name with no state yet falls through to the final return.
		if (state == null)
			{
			DBGMain.log(1, this, "getState(): The secured command " + _sSecuredCommand + " is unknown of the current application !", null);
			return UNKNOWN;
			}

		// Example: after addSecuredCommand("view_sql", "hidden"), getState("view_sql") fails the
		// enable and disable checks and returns HIDDEN. Matching is case-sensitive, so a stored
		// "Hidden" gives UNKNOWN.
		if (state.equals(m_sEnable))
			return ENABLE;
		if (state.equals(m_sDisable))
			return DISABLE;
		if (state.equals(m_sHiddeen))
			return HIDDEN;

		return UNKNOWN;
		}

	public boolean isHidden(String _sSecuredCommand)
		{
		// True only when "hidden" is stored; unknown or unset names give false.
		return getState(_sSecuredCommand) == HIDDEN;
		}

	public boolean isDisable(String _sSecuredCommand)
		{
		// A hidden command is not reported as disabled here, so callers that must block both
		// states need isHidden as well.
		return getState(_sSecuredCommand) == DISABLE;
		}

	public void addSecuredCommand(String _sSecuredCommand, String _sState)
		{
		// An unknown name is only logged at level 5; the put below still stores it, so later
		// getState calls for that name no longer hit the level-1 unknown log.
		if (m_hSecuredCommands.get(_sSecuredCommand) == null)
			DBGMain.log(5, this, "addSecuredCommand(): The secured command " + _sSecuredCommand + " is unknown of the current application !", null);
		// Replaces any earlier state, so the last call for a name decides its state.
		m_hSecuredCommands.put(_sSecuredCommand, _sState);

		DBGMain.log(5, this, "addSecuredCommand(): add secured command " + _sSecuredCommand + " with state " + _sState , null);
		}

	public void createUserSettings(Map _user)
		{
		// Each call replaces the previous settings object rather than merging into it.
		m_oUserSettings = new OMUserSettings( _user );
		DBGMain.log(5, this, "createUserSettings(): add user setting" , null);
		}

	public OMUserSettings getUserSettings()
		{
		return m_oUserSettings;
		}
	}
