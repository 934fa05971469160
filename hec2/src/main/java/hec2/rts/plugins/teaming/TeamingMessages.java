/*
 * Maps symbolic constants to keys in the teaming plugin's localized resource bundle and resolves
 * those keys to display text. Callers pass one of the public key constants to getString, which
 * looks it up in a bundle loaded once when the class is first initialized. A key the bundle lacks
 * does not throw to the caller: it comes back wrapped in exclamation marks, so missing text shows
 * up visibly in the interface instead of failing. The only shared state is the static bundle,
 * which is read-only after initialization and serves every lookup.
 */
package hec2.rts.plugins.teaming;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Static-only holder: it has no instance state, and every member is either a key constant or the
 * single lookup method that resolves such a key against the bundle.
 */
public class TeamingMessages
{

    /**
     * Base name that ResourceBundle resolves on the classpath, typically to Teaming.properties in
     * this package plus locale-suffixed variants such as Teaming_fr.properties; renaming or moving
     * that file requires changing this string.
     */
    private static final String BUNDLE_NAME = "hec2.rts.plugins.teaming.Teaming";
    /**
     * Loaded once, during class initialization, for the default locale in effect at that moment;
     * the field is final, so changing the default locale later does not switch languages. If no
     * bundle of this base name can be found, getBundle throws MissingResourceException inside
     * static initialization, which surfaces as ExceptionInInitializerError on first use and as
     * NoClassDefFoundError on every later use of the class.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
    /**
     * Each constant below is a bundle key, not display text; pass it to getString to obtain the
     * text. The string value must match a property key exactly and case-sensitively, so editing a
     * value here without editing the properties file makes that lookup return the key in
     * exclamation marks instead of text.
     */
    public static final String TEAMING_TAB_TITLE = "TeamingTab.Title";
    public static final String TEAMING_TAB_ACTIONS_TITLE = "TeamingTab.Actions.Title";
    public static final String TEAMING_TAB_COMMENTS_TEXT = "TeamingTab.Text.Comments";
    public static final String TEAMING_TAB_MSG_TABNAME = "TeamingTab.MsgTab.Name";
    public static final String TEAMING_TAB_NAME = "TeamingTab.Name";
    public static final String TEAMING_TAB_BROWSE_MASTER_FOLDER = "TeamingTab.Action.BrowserFolder";
    public static final String TEAMING_TAB_FILES_TO_DOWNLOAD = "TeamingTab.Action.FilesToDownLoad";
    public static final String TEAMING_TAB_NO_FILES_TO_DOWNLOAD_MSG = "TeamingTab.Msg.NoFilesFoundToDownload";
    /**
     * Keys ending in .Title pair with a message key of the same stem, presumably one supplying a
     * dialog's title and the other its body; both must exist in the bundle or the missing half is
     * shown as !key!.
     */
    public static final String TEAMING_TAB_NO_FILES_TO_DOWNLOAD_MSG_TITLE = "TeamingTab.Msg.NoFilesFoundToDownload.Title";
    public static final String TEAMING_TAB_FILES_TO_DOWNLOAD_MSG_TITLE = "TeamingTab.Msg.FilesFoundToDownload.Title";
    /**
     * InfoPanel keys share a common prefix; the prefix is only a naming convention in the
     * properties file, and lookup treats the whole dotted string as one flat key, with no
     * hierarchy or fallback from a longer key to a shorter one.
     */
    public static final String INFO_PANEL_REVISION_LABEL = "InfoPanel.Label.Revision";
    public static final String INFO_PANEL_LOCAL_REVISION_LABEL = "InfoPanel.Label.LocalRevision";
    public static final String INFO_PANEL_MASTER_REVISION_LABEL = "InfoPanel.Label.MasterRevision";
    public static final String INFO_PANEL_OF_LABEL = "InfoPanel.Label.Of";
    public static final String INFO_PANEL_UPDATED_ON_LABEL = "InfoPanel.Label.UpdatedOn";
    public static final String INFO_PANEL_BY_LABEL = "InfoPanel.Label.By";
    public static final String INFO_PANEL_STATUS_LABEL = "InfoPanel.Label.Status";
    public static final String INFO_PANEL_COMMENTS_LABEL = "InfoPanel.Label.Comments";
    public static final String INFO_PANEL_REVISION_HISTORY_BUTTON = "InfoPanel.Button.RevisionHistory";
    public static final String COMMENTS_DLG_UPLOAD_ALL_CHECK = "CommentsDlg.CheckBox.UploadAll";
    public static final String COMMENTS_DLG_TITLE = "CommentsDlg.Title";
    public static final String COMMENTS_DLG_MUST_ENTER_COMMENTS = "CommentsDlg.Msg.MustEnterComments";
    public static final String COMMENTS_DLG_MUST_ENTER_COMMENTS_TITLE = "CommentsDlg.Msg.MustEnterComments.Title";
    /**
     * The three Status keys and Updated.Never are looked up like any other key; nothing here ties
     * them to a status value, so the code that picks one of them decides which applies.
     */
    public static final String STATUS_CURRENT = "Status.Current";
    public static final String STATUS_OUT_OF_DATE = "Status.OutOfDate";
    public static final String STATUS_NEVER_UPLOADED = "Status.NeverUploaded";
    public static final String UPDATED_NEVER = "Updated.Never";
    /**
     * Several action keys have a companion key ending in .Type; the two are independent entries,
     * and one can be present in the bundle while the other is missing.
     */
    public static final String UPLOAD_FOLDER_ACTION = "Action.UploadFolder";
    public static final String UPLOAD_FOLDER_ACTION_TYPE = "Action.UploadFolder.Type";
    public static final String DOWNLOAD_FOLDER_ACTION = "Action.DownloadFolder";
    public static final String UPLOAD_PROTECT_ACTION = "Action.UploadProtect";
    public static final String UPLOAD_PROTECT_ACTION_TYPE = "Action.UploadProtect.Type";
    public static final String UPLOAD_UNPROTECT_ACTION = "Action.UploadUnProtect";
    public static final String SYNC_WKSP_ACTION = "Action.SyncWatershed";
    public static final String FOLDER_DIFF_ACTION = "Action.FolderDiff";
    /**
     * Msg keys hold message text; any placeholders in that text are left untouched by getString,
     * which returns the raw string, so filling them in is up to the caller.
     */
    public static final String FAILED_TO_GET_WRITE_LOCK_MSG = "Msg.FailedToGetWriteLock";
    public static final String LOCKED_BY_MSG = "Msg.LockedBy";
    public static final String LOCK_FAILED_MSG_TITLE = "Msg.LockFailed.Title";
    public static final String MISSING_FORECAST_MSG = "Msg.MissingForecast";
    public static final String MISSING_FORECAST_MSG_TITLE = "Msg.MissingForecast.Title";
    public static final String OUT_OF_DATE_MSG = "Msg.OutOfDate";
    public static final String OUT_OF_DATE_MSG_TITLE = "Msg.OutOfDate.Title";
    /**
     * This key's value uses a lowercase "of" in RevisionOutofDate, unlike OutOfDate elsewhere;
     * because matching is case-sensitive, the properties entry must be spelled exactly this way.
     */
    public static final String REVISION_OUT_OF_DATE_MSG = "Msg.RevisionOutofDate";
    public static final String UPLOAD_COMPLETE_MSG = "Msg.UploadComplete";
    public static final String UPLOAD_COMPLETE_MSG_TITLE = "Msg.UploadComplete.Title";
    public static final String MISSING_FORECAST_DOWNLOAD_MSG = "Msg.MissingForecast.Download";
    public static final String FAILED_TO_GET_READ_LOCK_MSG = "Msg.FailedToGetReadLock";
    public static final String DOWNLOAD_COMPLETE_MSG = "Msg.Download.Complete";
    public static final String DOWNLOAD_COMPLETE_MSG_TITLE = "Msg.Download.Complete.Title";
    public static final String FAILED_TO_UNLOCK_MSG = "Msg.FailedToUnlock";
    public static final String FAILED_TO_UNLOCK_MSG_TITLE = "Msg.FailedToUnlock.Title";
    public static final String CONFIRM_PROTECT_MSG = "Msg.ConfirmProtect";
    public static final String CONFIRM_PROTECT_MSG_TITLE = "Msg.ConfirmProtect.Title";
    public static final String CONFIRM_UNPROTECT_MSG = "Msg.ConfirmUnprotect";
    public static final String CONFIRM_UNPROTECT_MSG_TITLE = "Msg.ConfirmUnprotect.Title";
    public static final String MISSING_MASTER_MSG = "Msg.MissingMasterInBase";
    public static final String MISSING_MASTER_MSG_TITLE = "Msg.MissingMasterInBase.Title";
    /**
     * Download keys cover the overwrite confirmation label, the all-files check box and the window
     * title; they are distinct from the DownloadType keys further down.
     */
    public static final String CONFIRM_OVERWRITE_LABEL = "Download.Label.ConfirmOverwrite";
    public static final String DOWNLOAD_ALL_FILES_CHECK = "Download.Check.AllFiles";
    public static final String DOWNLOAD_TITLE = "Download.Title";
    public static final String MODEL_PROTECTED_TITLE = "Msg.Model.Protected.Title";
    public static final String MODEL_UPLOAD_PROTECTED_MSG = "Msg.Model.Protected.Upload";
    public static final String MODEL_DOWNLOAD_PROTECTED_MSG = "Msg.Model.Protected.Download";
    public static final String FILE_ADDED_TITLE = "Msg.File.Added.Title";
    public static final String FILE_ADDED_MSG = "Msg.File.Added";
    public static final String FILE_CHANGED_TITLE = "Msg.Files.Changed.Title";
    public static final String FILE_CHANGED_MSG = "Msg.Files.Changed";
    public static final String FORECASTS_CHANGED_MSG = "Msg.Forecasts.Changed";
    public static final String MODEL_UPLOAD_AVAILABLE_TITLE = "Msg.Model.Upload.Available.Title";
    public static final String MODEL_UPLOAD_AVAILABLE_MSG = "Msg.Model.Upload.Available";
    public static final String MODEL_DOWNLOAD_AVAILABLE_TITLE = "Msg.Model.Download.Available.Title";
    public static final String MODEL_DOWNLOAD_AVAILABLE_MSG = "Msg.Model.Download.Available";
    public static final String MODEL_FILES_DELETED_TITLE = "Msg.Model.Files.Deleted.Title";
    public static final String MODEL_FILES_DELETED_MSG = "Msg.Model.Files.Deleted";
    public static final String FORECAST_UPLOAD_MODEL_PROTECTED_MSG = "Msg.ForecastUpload.ModelProtected";
    public static final String FORECAST_UPLOAD_MODEL_PROTECTED_MSG_TITLE = "Msg.ForecastUpload.ModelProtected.Title";
    public static final String FORECAST_UPLOAD_MODEL_OUTOFDATE_MSG = "Msg.ForecastUpload.ModelOutOfDate";
    public static final String FORECAST_UPLOAD_MODEL_OUTOFDATE_MSG_TITLE = "Msg.ForecastUpload.ModelOutOfDate.Title";
    public static final String FORECAST_WKSP_FILE_MISSING = "Msg.Forecast.WkspFile.Missing";
    public static final String FORECAST_WKSP_FILE_MISSING_TITLE = "Msg.Forecast.WkspFile.Missing.Title";
    public static final String UPLOAD_ANYWAY_CHECKBOX = "CheckBox.Upload.Anyway";
    /**
     * UpdateWkspDlg keys sit under one prefix, but every one is still a separate flat entry, and a
     * missing one yields !key! only for that entry.
     */
    public static final String UPDATE_WKSP_DLG_TITLE = "UpdateWkspDlg.Title";
    public static final String UPDATE_WKSP_DLG_CWMS_LOCATION = "UpdateWkspDlg.Label.CwmsLocation";
    public static final String UPDATE_WKSP_DLG_LOCAL_LOCATION = "UpdateWkspDlg.Label.LocalLocation";
    public static final String UPDATE_WKSP_DLG_LOCAL_RADIO = "UpdateWkspDlg.Radio.Local";
    public static final String UPDATE_WKSP_DLG_CWMS_RADIO = "UpdateWkspDlg.Radio.Cwms";
    public static final String UPDATE_WKSP_DLG_DOWNLOAD_BTN = "UpdateWkspDlg.Button.Download";
    public static final String UPDATE_WKSP_DLG_APPLY_BTN = "UpdateWkspDlg.Button.Apply";
    public static final String UPDATE_WKSP_DOWNLOAD_DLG_TITLE = "UpdateWkspDlg.DownloadDlg.Title";
    public static final String UPDATE_WKSP_DLG_ALREADY_SHARED_MSG = "UpdateWkspDlg.Msg.AlreadyShared";
    public static final String UPDATE_WKSP_DLG_ALREADY_SHARED_MSG_TITLE = "UpdateWkspDlg.Msg.AlreadyShared.Title";
    public static final String UPDATE_WKSP_DLG_UPDATE_SUCCESSFUL_MSG = "UpdateWkspDlg.Msg.UpdateSuccessful";
    public static final String UPDATE_WKSP_DLG_UPDATE_SUCCESSFUL_MSG_TITLE = "UpdateWkspDlg.Msg.UpdateSuccessful.Title";
    public static final String UPDATE_WKSP_DLG_DOWNLOAD_COMPLETE_MSG = "UpdateWkspDlg.Msg.DownloadComplete";
    public static final String UPDATE_WKSP_DLG_DOWNLOAD_COMPLETE_MSG_TITLE = "UpdateWkspDlg.Msg.DownloadComplete.Title";
    public static final String UPDATE_WKSP_DLG_WKSP_NOT_MASTER_MSG = "UpdateWkspDlg.Msg.WkspNotMaster";
    public static final String UPDATE_WKSP_DLG_WKSP_NOT_MASTER_MSG_TITLE = "UpdateWkspDlg.Msg.WkspNotMaster.Title";
    public static final String UPDATE_WKSP_DLG_OPEN_DOWNLOADED_WKSP_MSG = "UpdateWkspDlg.Msg.OpenDownloadedWksp";
    public static final String UPDATE_WKSP_DLG_OPEN_DOWNLOADED_WKSP_MSG_TITLE = "UpdateWkspDlg.Msg.OpenDownloadedWksp.Title";
    public static final String UPDATE_WKSP_DLG_NO_MASTER_SELECTED_MSG = "UpdateWkspDlg.Msg.NoMasterSelected";
    public static final String UPDATE_WKSP_DLG_NO_MASTER_SELECTED_MSG_TITLE = "UpdateWkspDlg.Msg.NoMasterSelected.Title";
    /**
     * Despite the _TITLE suffix in its name, this constant's value has no .Title suffix, so the
     * lookup uses UpdateWkspDlg.Msg.NoMasterSelectedToApply exactly as written.
     */
    public static final String UPDATE_WKSP_DLG_NO_MASTER_SELECTED_TO_APPLY_MSG_TITLE = "UpdateWkspDlg.Msg.NoMasterSelectedToApply";
    public static final String UPDATE_WKSP_ACTION = "UpdateWkspAction.Name";
    /**
     * TeamingPage keys follow; note that the ENTER_WKSP and UPLOADING constants further on, though
     * named TEAMING_PAGE, carry values under the Upload prefix, and lookups use those values.
     */
    public static final String TEAMING_PAGE_TEAM_CHECKBOX = "TeamingPage.CheckBox.Team";
    public static final String TEAMING_PAGE_CWMS_RADIO = "TeamingPage.Radio.Cwms";
    public static final String TEAMING_PAGE_LOCAL_RADIO = "TeamingPage.Radio.Local";
    public static final String TEAMING_PAGE_MASTER_FOLDER_LABEL = "TeamingPage.Label.MasterFolder";
    public static final String TEAMING_PAGE_WKSP_EXISTS_MSG = "TeamingPage.Msg.WkspExists";
    public static final String TEAMING_PAGE_WKSP_EXISTS_MSG_TITLE = "TeamingPage.Msg.WkspExists.Title";
    public static final String TEAMING_PAGE_FILES_UPLOAD_MSG = "TeamingPage.Msg.FilesUploaded";
    public static final String TEAMING_PAGE_FILES_UPLOAD_MSG_TITLE = "TeamingPage.Msg.FilesUploaded.Title";
    public static final String TEAMING_PAGE_MASTER_DIR_MISSING_MSG = "TeamingPage.Msg.MasterDirMissing";
    public static final String TEAMING_PAGE_MASTER_DIR_MISSING_MSG_TITLE = "TeamingPage.Msg.MasterDirMissing.Title";
    public static final String TEAMING_PAGE_NOT_LOGGED_IN_MSG = "TeamingPage.Msg.NoLoggedIn";
    public static final String TEAMING_PAGE_NOT_LOGGED_IN_MSG_TITLE = "TeamingPage.Msg.NoLoggedIn.Title";
    public static final String TEAMING_PAGE_FOUND_WATERSHED_FOLDER_MSG = "TeamingPage.Msg.FoundWatershedFolder";
    public static final String TEAMING_PAGE_FOUND_WATERSHED_FOLDER_MSG_TITLE = "TeamingPage.Msg.FoundWatershedFolder.Title";
    public static final String TEAMING_PAGE_NO_WATERSHED_FOLDER_MSG = "TeamingPage.Msg.NoWatershedFolder";
    public static final String TEAMING_PAGE_NO_WATERSHED_FOLDER_MSG_TITLE = "TeamingPage.Msg.NoWatershedFolder.Title";
    public static final String TEAMING_PAGE_UPLOAD_FAILED_MSG = "TeamingPage.Msg.UploadFailed";
    public static final String TEAMING_PAGE_UPLOAD_FAILED_MSG_TITLE = "TeamingPage.Msg.UploadFailed.Title";
    public static final String CANT_PROTECT_OUT_OF_DATE = "Msg.CantProtectOutOfDate";
    public static final String CANT_PROTECT_OUT_OF_DATE_TITLE = "Msg.CantProtectOutOfDate.Title";
    /**
     * OutOfDateDlg header keys are looked up one by one, so each header's text depends on its own
     * entry being present.
     */
    public static final String OUT_OF_DATE_DLG_TITLE = "OutOfDateDlg.Title";
    public static final String OUT_OF_DATE_DLG_FORECAST_TITLE = "OutOfDateDlg.Forecast.Title";
    public static final String OUT_OF_DATE_DLG_HEADER_UPDATE = "OutOfDateDlg.Header.Update";
    public static final String OUT_OF_DATE_DLG_HEADER_MODEL = "OutOfDateDlg.Header.Model";
    public static final String OUT_OF_DATE_DLG_HEADER_LOCAL_REV = "OutOfDateDlg.Header.LocalRevision";
    public static final String OUT_OF_DATE_DLG_HEADER_MASTER_REV = "OutOfDateDlg.Header.MasterRevision";
    public static final String OUT_OF_DATE_DLG_HEADER_COMMENTS = "OutOfDateDlg.Header.Comments";
    public static final String OUT_OF_DATE_DLG_UPDATE_BUTTON = "OutOfDateDlg.Button.Update";
    public static final String OUT_OF_DATE_DLG_NO_LOCAL_REV = "OutOfDateDlg.Msg.NoLocalRev";
    public static final String OUT_OF_DATE_DLG_NO_MASTER_REV = "OutOfDateDlg.Msg.NoMasterRev";
    /**
     * SyncDlg keys supply the title, legend labels and not-logged-in message.
     */
    public static final String SYNC_DLG_TITLE = "SyncDlg.Title";
    public static final String SYNC_DLG_NEVER_UPLOADED_LABEL = "SyncDlg.Label.NeverUploaded";
    public static final String SYNC_DLG_UPTO_DATE_LABEL = "SyncDlg.Label.UptoDate";
    public static final String SYNC_DLG_OUT_OF_DATE_LABEL = "SyncDlg.Label.OutOfDate";
    public static final String SYNC_DLG_LEGEND_TITLE = "SyncDlg.LegendPanel.Title";
    public static final String SYNC_DLG_NOT_LOGGED_IN_MSG = "SyncDlg.Msg.NotLoggedIn";
    public static final String SYNC_DLG_NOT_LOGGED_IN_MSG_TITLE = "SyncDlg.Msg.NotLoggedIn.Title";
    public static final String UPLOAD_FOLDERS_PROTECTED_MSG = "Upload.Msg.FoldersProtected";
    public static final String UPLOAD_FOLDERS_PROTECTED_MSG_TITLE = "Upload.Msg.FoldersProtected.Title";
    public static final String TEAMING_PAGE_ENTER_WKSP_MSG = "Upload.Msg.EnterWksp";
    public static final String TEAMING_PAGE_ENTER_WKSP_MSG_TITLE = "Upload.Msg.EnterWksp.Title";
    public static final String TEAMING_PAGE_UPLOADING_MSG = "Upload.Msg.Uploading";
    /**
     * The LoadingMasterWksp base key is itself a full entry, separate from the keys that extend it
     * with .Title and .Border.Title; all three must be defined.
     */
    public static final String LOADING_MASTER_WATERSHED_MSG = "LoadingMasterWksp.Msg";
    public static final String LOADING_MASTER_WATERSHED_MSG_TITLE = "LoadingMasterWksp.Msg.Title";
    public static final String LOADING_MASTER_WATERSHED_BORDER_TITLE = "LoadingMasterWksp.Border.Title";
    /**
     * InProgress keys are separate entries for download, upload, forecast transfer and sync.
     */
    public static final String DOWNLOAD_IN_PROGRESS_MSG = "InProgress.Msg.Download";
    public static final String UPLOAD_IN_PROGRESS_MSG = "InProgress.Msg.Upload";
    public static final String FORECAST_UPLOAD_IN_PROGRESS_MSG = "InProgress.Msg.ForecastUpload";
    public static final String FORECAST_DOWNLOAD_IN_PROGRESS_MSG = "InProgress.Msg.ForecastDownload";
    public static final String SYNC_IN_PROGRESS_MSG = "InProgress.Msg.Sync";
    public static final String WKSP_OPTS_NOT_CONFIGURED_MSG = "WkspOpts.Msg.NotConfigured";
    public static final String WKSP_OPTS_NOT_CONFIGURED_MSG_TITLE = "WkspOpts.Msg.NotConfigured.Title";
    /**
     * DownloadType keys are ordinary message keys like the rest; only the text the bundle holds
     * for them is returned.
     */
    public static final String DOWNLOAD_TYPE_FORECAST = "DownloadType.Forecast";
    public static final String DOWNLOAD_TYPE_WATERSHED = "DownloadType.Watershed";
    public static final String DOWNLOAD_TYPE_PLUGIN = "DownloadType.Plugin";
    public static final String UPLOAD_PROTECTED_MSG = "Upload.Msg.Protected";
    public static final String UPLOAD_PROTECTED_MSG_TITLE = "Upload.Msg.Protected.Title";
    public static final String WATERSHED_TEAM_MENU = "Watershed.Menu.Team";
    public static final String DOWNLOAD_FORECAST_CHOOSER_TITLE = "DownloadForecast.Chooser.Title";
    public static final String DOWNLOAD_FORECAST_CHOOSER_DOWNLOAD_BTN = "DownloadForecast.Chooser.Button.Download";
    public static final String SAVE_FORECAST_ACTION = "SaveForecast.Action";
    public static final String SAVE_BASE_ACTION = "SaveBase.Action";
    /**
     * FolderDiffPanel and DiffInfoPanel keys use the short form DIF in some constant names, but
     * their values spell Diff; only the values reach the bundle.
     */
    public static final String FOLDER_DIF_PANEL_MASTER_LABEL = "FolderDiffPanel.Label.Master";
    public static final String FOLDER_DIF_PANEL_LOCAL_LABEL = "FolderDiffPanel.Label.Local";
    public static final String FOLDER_DIF_PANEL_FILE_HEADER = "FolderDiffPanel.Header.File";
    public static final String FOLDER_DIF_PANEL_SIZE_HEADER = "FolderDiffPanel.Header.Size";
    public static final String FOLDER_DIF_PANEL_CRC_HEADER = "FolderDiffPanel.Header.Crc";
    public static final String FOLDER_DIF_PANEL_DATE_HEADER = "FolderDiffPanel.Header.Date";
    public static final String FOLDER_DIF_PANEL_MISSING_LABEL = "FolderDiffPanel.Label.Missing";
    public static final String FOLDER_DIF_PANEL_DIFFERENT_LABEL = "FolderDiffPanel.Label.Different";
    public static final String FOLDER_DIF_PANEL_SHOW_GRIDS_MENU = "FolderDiffPanel.Menu.ShowGrids";
    public static final String FOLDER_DIF_PANEL_HORIZONTAL_MENUITEM = "FolderDiffPanel.MenuItem.Horizontal";
    public static final String FOLDER_DIF_PANEL_VERTICAL_MENUITEM = "FolderDiffPanel.MenuItem.Vertical";
    public static final String FOLDER_DIF_PANEL_DETAILS_MENUITEM = "FolderDiffPanel.MenuItem.Details";
    public static final String FOLDER_DIF_PANEL_DIFF_MENUITEM = "FolderDiffPanel.MenuItem.Diff";
    public static final String DIFF_INFO_PANEL_FILE_LABEL = "DiffInfoPanel.Label.File";
    public static final String DIFF_INFO_PANEL_SIZE_LABEL = "DiffInfoPanel.Label.Size";
    public static final String DIFF_INFO_PANEL_CRC_LABEL = "DiffInfoPanel.Label.Crc";
    public static final String DIFF_INFO_PANEL_DATE_LABEL = "DiffInfoPanel.Label.Date";
    public static final String NODE_DETAILS_DLG_TITLE = "NodeDetailsDlg.Title";
    /**
     * SyncResultsPanel label keys; the constant for skipped files keeps the mixed-case SkIPPED in
     * its name, and its value is spelled FilesSkipped, which is what matters for lookup.
     */
    public static final String SYNC_RESULTS_PANEL_TOTAL_FILES_LABEL = "SyncResultsPanel.Label.TotalFiles";
    public static final String SYNC_RESULTS_PANEL_FILES_COPIED_LABEL = "SyncResultsPanel.Label.FilesCopied";
    public static final String SYNC_RESULTS_PANEL_FILES_DELETED_LABEL = "SyncResultsPanel.Label.FilesDeleted";
    public static final String SYNC_RESULTS_PANEL_FILES_SkIPPED_LABEL = "SyncResultsPanel.Label.FilesSkipped";
    public static final String SYNC_RESULTS_PANEL_FILES_FAILED_LABEL = "SyncResultsPanel.Label.FilesFailed";
    public static final String SYNC_RESULTS_PANEL_ELIPSIS_BUTTON = "SyncResultsPanel.Button.Elipsis";


	/**
	 * Private constructor so the class cannot be instantiated from outside; every use goes through
	 * the static members. The trailing semicolon is an empty member declaration and has no effect.
	 */
	private TeamingMessages(){};
	
	/**
	 * returns the string context from the language specific Messages bundle.
	 * if not found returns the key wrapped around exclamation marks.
	 */
	public static String getString( String key )
	{
		// ResourceBundle.getString throws MissingResourceException when neither the locale's
		// bundle nor any of its parent bundles defines the key, and that case alone is caught
		// here. A null key throws NullPointerException, and a non-String value stored under the
		// key throws ClassCastException; neither is caught, so both reach the caller.
		try
		{
			// Searches the bundle for the loaded locale first, then its parent chain down to the
			// base Teaming bundle, so a key defined only in the base file still resolves for every
			// locale.
			return RESOURCE_BUNDLE.getString( key );
		}
		catch ( MissingResourceException e )
		{
			// Fallback for an undefined key: for example getString("Foo") returns "!Foo!". Because
			// key is a String, the + operators concatenate text; the char '!' becomes the
			// one-character string "!" rather than adding its numeric value. A null key never
			// reaches this line, since getString has already thrown NullPointerException, so the
			// result is always a non-null string two characters longer than the key.
			return '!' + key + '!';
		}
	}

}
