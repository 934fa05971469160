/*
 * Shows a modal dialog whose drop button starts a forecast post, either for flagged mappings only
 * or for all mappings, as a background data exchange. Picking an entry in the button's popup makes
 * that entry the button's default action and runs it at once. postForecastAction reads the
 * forecast's extract window, email settings from preferences and database access, and loads the
 * post configuration. It fills each email action with host, credentials and token-expanded text,
 * then submits a DataExchangeTask and a ForecastPostWorker that is handed the task's Future.
 * Static accessors at the end give other classes in the package the button, the plain run actions
 * and the forecast.
 */
package hec2.rts.editors;

import com.rma.client.Browser;
import com.rma.concurrent.ExecutorServiceDelegate;
import com.rma.concurrent.ExecutorServiceProvider;
import com.rma.io.DssFileManagerProvider;
import com.rma.model.Project;

import hec.appInterface.Workspace;
import hec.data.TimeWindowException;
import hec.dataexchange.model.DataExchangeTask;
import hec.dataexchange.model.DxForecastUtil;
import hec.dataexchange.services.data.DataExchangeConfiguration;
import hec.dataexchange.services.data.Email;
import hec.dataexchange.services.data.ExchangeAction;
import hec.dataexchange.services.data.TimeWindow;
import hec.db.ConnectionFactory;
import hec.db.DataAccessFactory;
import hec.db.DbConnection;
import hec.heclib.util.HecTime;
import hec.model.IForecast;

import client.RTS;
import client.RtsI18n;
import hec2.rts.editors.modellinking.ModelDataLocationUtil;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRunTimeWindow;
import hec2.rts.model.Watershed;
import hec2.rts.ui.ForecastTimeWindowPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import org.jdesktop.swingx.JXDropButton;

import rma.services.ServiceLookup;
import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.util.PlugInLoader;

/**
 * The dialog is bound to one Forecast for its whole life; every post it launches uses that
 * forecast.
 */
public class ForecastPostDialog extends RmaJDialog {
	private Forecast _forecast;
	private ButtonCmdPanel _cmdPanel;
	/**
	 * Actions come in pairs: the menu variant also switches the drop button over to its choice,
	 * while the plain variant only runs the post.
	 */
	private AbstractAction _runSelectedActionMenu;
	private AbstractAction _runSelectedAction;
	private AbstractAction _runFullActionMenu;
	private AbstractAction _runFullAction;
	private JXDropButton _postBtn;
	
	/** Creates new form ForecastPostDialog */
	public ForecastPostDialog(Frame parent, Forecast forecast) {
		// true makes the dialog modal, blocking the parent frame while it is open.
		super(parent, true);
		_forecast = forecast;
	
		buildControls();
		
		// Must follow buildControls, which creates _cmdPanel; called earlier, the listener would
		// be added to null.
		installCmdPanelListener();
		
		pack();

		// The fixed 300x150 size replaces whatever size pack chose, though pack still lays the
		// components out first.
		setSize(300, 150);
		setLocationRelativeTo(getParent());
	}

	protected void buildControls(){
		// The "Post" button is a JXDropButton offering the selected and full post runs
		getContentPane().setLayout(new GridBagLayout());
		
		setTitle(RtsI18n.getI18n("ForecastPostDlg.Title").getText());
		
		GridBagConstraints gbc = new GridBagConstraints();
		
		JPopupMenu runMenu = createActionMenu();
		// The button is sized to the widest popup entry, so it keeps its width when its label
		// switches between the selected and full post texts.
		Component[] comps = runMenu.getComponents();
		Dimension runBtnSize = new Dimension(0, 0);
		for (Component comp : comps) {
			Dimension cSize = comp.getPreferredSize();  
			if (cSize.width > runBtnSize.width) {
				runBtnSize.width = cSize.width;
			}			
		}
		// The button's default click runs the selected (flagged mappings) post until a menu entry
		// changes it.
		_postBtn = new JXDropButton(_runSelectedAction, runMenu);
		_postBtn.setText(RtsI18n.getI18n("ForecastStatus.Button.RunSelectedPost").getText());
		// Only the width comes from the menu; the height stays the button's own preferred height.
		runBtnSize.height = _postBtn.getPreferredSize().height;
		_postBtn.setPreferredSize(runBtnSize);
		
		gbc.gridx = GridBagConstraints.RELATIVE;
		gbc.gridy = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 0.0;
		gbc.weighty = 0.01;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_postBtn, gbc);
		
		// Command buttons sit on their own row below the drop button; their events go to
		// ForecastPostDialogButtonListener.
		_cmdPanel = new ButtonCmdPanel(256);
 		GridBagConstraints gb_cmd = new GridBagConstraints( );
		gb_cmd.gridx = GridBagConstraints.RELATIVE;
		gb_cmd.gridy = GridBagConstraints.RELATIVE;
		gb_cmd.gridwidth = GridBagConstraints.REMAINDER;
		// weightx 1.0 gives this row the spare horizontal space, while the drop button row takes
		// the small vertical weight.
		gb_cmd.weightx = 1.0;
		gb_cmd.weighty = 0;
		gb_cmd.anchor = GridBagConstraints.SOUTHWEST;
		gb_cmd.fill = GridBagConstraints.HORIZONTAL;
		gb_cmd.insets = RmaInsets.INSETS5555;
		getContentPane().add(_cmdPanel, gb_cmd);		
	}
	
	private JPopupMenu createActionMenu() {
		JPopupMenu popupMenu = new JPopupMenu();
		String runLabel = RtsI18n.getI18n("ForecastStatus.Button.RunSelectedPost").getText();
		
		// Relabels the drop button and sets its action to the plain selected action, so later
		// clicks on the button repeat this choice.
		_runSelectedActionMenu = new AbstractAction(runLabel) {

			public void actionPerformed(ActionEvent e) {
				_postBtn.setText(RtsI18n.getI18n("ForecastStatus.Button.RunSelectedPost").getText());
				_postBtn.setAction(_runSelectedAction);
				runSelectedPostForecastAction();
			}
		};

		_runSelectedAction = new AbstractAction(runLabel) {

			public void actionPerformed(ActionEvent e) {
				runSelectedPostForecastAction();
			}
		};

		popupMenu.add(_runSelectedActionMenu);

		runLabel = RtsI18n.getI18n("ForecastStatus.Button.RunFullPost").getText();

		_runFullActionMenu  = new AbstractAction(runLabel) {

			public void actionPerformed(ActionEvent e) {
				_postBtn.setText(RtsI18n.getI18n("ForecastStatus.Button.RunFullPost").getText());
				_postBtn.setAction(_runFullAction);
				runFullPostForecastAction();
			}
		};

		_runFullAction = new AbstractAction(runLabel) {

			public void actionPerformed(ActionEvent e) {
				runFullPostForecastAction();
			}
		};

		popupMenu.add(_runFullActionMenu);
				
		return popupMenu;
	}
	
	private void installCmdPanelListener() {
		 _cmdPanel.addCmdPanelListener(new ForecastPostDialogButtonListener(this));	
	}
	
	/**
	 * true ends up in setExchangeFlaggedMappingsOnly, so only flagged mappings are exchanged.
	 */
	protected void runSelectedPostForecastAction() {
		postForecastAction(true);
	}

	/**
	 * false exchanges all mappings in the configuration.
	 */
	protected void runFullPostForecastAction() {
		postForecastAction(false);
	}
	
	@SuppressWarnings("unchecked")
	protected void postForecastAction(boolean fullytemsOnly) {
		
		RTS.getBrowser();
		Workspace currentWorkspace = RTS.getBrowser().getWorkspace();
		TimeZone tz = Project.getCurrentProject().getTimeZone();
		DssFileManagerProvider.getDssFileManager();
		
		Forecast forecast = _forecast;
		String forecastName = forecast.getName();
		ForecastRunTimeWindow fcRtw = forecast.getRunTimeWindow();
		
		HecTime startTime = fcRtw.getExtractStartTime();
		HecTime endTime = fcRtw.getExtractEndTime();
	
		// Clearing the calendar and giving it the display service's zone makes the HecTime extract
		// bounds convert to epoch millis in that zone.
		Calendar timeZoneCal = Calendar.getInstance();
		timeZoneCal.clear();
		TimeZone forecastTZ = ServiceLookup.getTimeZoneDisplayService().getTimeZone();
		timeZoneCal.setTimeZone(forecastTZ);
		long sta = startTime.getTimeInMillis(timeZoneCal);
		long end = endTime.getTimeInMillis(timeZoneCal);
		String outputDirectory = forecast.getForecastDirectory();
		String watershedDir = currentWorkspace.getWorkspacePath();
		
		Map notificationMap = new HashMap();
		notificationMap.put(IForecast.class, forecast);
		notificationMap.put("UNIT_SYSTEM", forecast.getProject().getUnitSystem());
		
		Preferences prefs = RTS.getBrowserFrame().getPreferences().getNode(RTS.getRTS().getAppType());
		
		// If host, port (-1 when unset) or user is missing, a warning is shown but the post still
		// proceeds with the password left empty; the stored password is fetched only when all
		// three are present.
		String host = prefs.get("EmailHostProp", "");
		int port = prefs.getInt("EmailPortProp", -1);
		String user = prefs.get("EmailUserProp", "");
		String password = "";
		if (host.isEmpty() || port == -1 || user.isEmpty()) {
			JOptionPane.showMessageDialog(this, "The email configuration data is incomplete.\nPlease check the Options dialog's Email Configuration tab accessed through the Tools -> Options menu.", "Missing Email Configuration Data", JOptionPane.WARNING_MESSAGE);
		} else {
			password = EmailConfigurationPage.getPassword();
		}
		
		// The connection always goes into the task's map, but a data access factory is added only
		// when a plugin exists for the connection's key, and it may be null if creation failed.
		DbConnection dbConn = createDbConnection();
		notificationMap.put(DbConnection.class, dbConn);
		if (PlugInLoader.doesPluginExist(dbConn.getPluginKey())) {
			DataAccessFactory dataAccessFactory = createDataAccessFactory();
			notificationMap.put(DataAccessFactory.class, dataAccessFactory);
		}
		
		final DataExchangeTask iDx = new DataExchangeTask();
		iDx.initialize(notificationMap);
		iDx.setExtract(false);
		
		// The workspace's shared forecast-post.xml is passed alongside the forecast's own post
		// configuration file.
		String appDir = currentWorkspace.getWorkspacePath() + "\\shared\\";
		String configFileName = "forecast-post.xml";
		
		final DataExchangeConfiguration config = ModelDataLocationUtil.getForecastConfiguration(forecast.getForecastPostConfigurationFile(), appDir + configFileName, _forecast, 1);
		try {
			//Try updating the extract database path
			boolean exchangeFlaggedMappingsOnly = fullytemsOnly;
			// The Oracle store path is updated only when the configuration uses Oracle for the
			// chosen mapping set and the plugin exists; a failure is only logged and the post goes
			// on.
			if ((ModelDataLocationUtil.isOracleDataStoreUsed(config, exchangeFlaggedMappingsOnly)) && (PlugInLoader.doesPluginExist(dbConn.getPluginKey()))) {
				DataAccessFactory dataAccessFactory = createDataAccessFactory();
				if (dataAccessFactory != null) {
					try {
						ModelDataLocationUtil.updateOracleDataStore(config, dataAccessFactory);
					} catch (Exception ex) {
						Logger.getLogger(ForecastTimeWindowPanel.class.getName()).log(Level.WARNING, "Unable to update forecast extract Oracle database.", ex);
					}
				}
			}
			
			// Defaults start from the forecast's extract window. A configured time window replaces
			// each bound it can resolve. A bound that throws TimeWindowException leaves sta or end
			// unassigned, so the forecast's own value is shifted from the project zone to the
			// display zone instead.
			Date defaultStartDate = new Date(sta);
			Date defaultEndDate = new Date(end);
			TimeWindow timeWindow = config.getTimeWindow();
			if (timeWindow != null) {
				try {
					sta = timeWindow.getStartTime();
					defaultStartDate = new Date(sta);
				} catch (TimeWindowException ex) {
					defaultStartDate = DxForecastUtil.shiftTime(new Date(sta), tz, forecastTZ);
				}
				try {
					end = timeWindow.getEndTime();
					defaultEndDate = new Date(end);
				} catch (TimeWindowException ex) {
					defaultEndDate = DxForecastUtil.shiftTime(new Date(end), tz, forecastTZ);
				}
			}
			
			// Each email action in the post exchange gets the preference host, user and port. The
			// password is set only when it is not null. With incomplete preferences the port is
			// sent as the string -1. Subject and body are expanded against the current project
			// cast to Watershed.
			List<ExchangeAction> emails = (List) config.getPostExchange().getActions("email");
			for (ExchangeAction action : emails) {
				Email email = (Email)action;
				try {
					email.setHost(host);
					email.setUser(user);
					if (password != null) {
						email.setPassword(password);
					}
				} catch (Exception e) {
					throw e;
				}
				email.setPort(Integer.toString(port));
				email.setBody(replaceTokens(email.getBody(), _forecast, (Watershed)Browser.getBrowserFrame().getCurrentProject()));
				email.setSubject(replaceTokens(email.getSubject(), _forecast, (Watershed)Browser.getBrowserFrame().getCurrentProject()));
			}
			
			iDx.setDataExchangeConfiguration(config);
			iDx.setDefaultStartDate(defaultStartDate);
			iDx.setDefaultEndDate(defaultEndDate);
			iDx.setForecastName(forecastName);
			iDx.setForecastDirectory(outputDirectory);
			iDx.setWatershedDir(watershedDir);
			
			iDx.setExchangeFlaggedMappingsOnly(fullytemsOnly);
			// The exchange is not limited to changed data, so every value in the window is
			// eligible.
			iDx.setExchangeChangedDataOnly(false);
			
			final ExecutorServiceDelegate executor = ExecutorServiceProvider.getInstance();
			// The button is disabled before submission. The task goes to the executor first, then
			// a worker that receives its Future together with the config, forecast and the same
			// default dates.
			_postBtn.setEnabled(false);
			Future dExFuture = executor.submit(iDx);
			executor.submit(new ForecastPostWorker(this, dExFuture, config, forecast, defaultStartDate, defaultEndDate));
		} catch (Exception ex) {
			throw ex;
		}
	}
	
	/**
	 * Each call builds a new connection, so the factory from createDataAccessFactory never shares
	 * the connection stored in the task's map.
	 */
	private DbConnection createDbConnection() {
		DbConnection _dbConn = new DbConnection("db-dbi");	
		_dbConn.setShowSecurityLogin(true);
		_dbConn.setSecurityClassName("wcds.dbi.client.b");
		_dbConn.setSingleServerMode(true);
		return _dbConn;
	}
	
	private DataAccessFactory createDataAccessFactory() {
		// Returns null after logging if ConnectionFactory fails; the caller at the Oracle update
		// checks for null, the one filling the map does not.
		DataAccessFactory dac = null; 
		try {
			dac = ConnectionFactory.newInstance(createDbConnection());
		}
		catch(Exception e) {
			Logger.getLogger(ForecastPostDialog.class.getName()).log(Level.WARNING, "Unable to create the data access factory.", e);
		}
		return dac;
	}
	
	@SuppressWarnings("deprecation")
	private String replaceTokens(String originalText, Forecast forecast, Watershed watershed) {

		String newText = originalText;

		newText = newText.replace("%W", watershed.getName());
		newText = newText.replace("%w", watershed.getName());

		newText = newText.replace("%N", forecast.getName());
		newText = newText.replace("%n", forecast.getName());

		Date curDate = new Date();

		// One formatter is reused with new patterns; it formats the current time in the JVM's
		// default zone and locale.
		SimpleDateFormat formatter = new SimpleDateFormat("");
		formatter.applyPattern("MMM");
		newText = newText.replace("%M", formatter.format(curDate));
		newText = newText.replace("%m", formatter.format(curDate));

		formatter.applyPattern("dd");
		newText = newText.replace("%D", formatter.format(curDate));
		newText = newText.replace("%d", formatter.format(curDate));

		formatter.applyPattern("yyyy");
		newText = newText.replace("%Y", formatter.format(curDate));
		newText = newText.replace("%y", formatter.format(curDate));

		formatter.applyPattern("HH");
		newText = newText.replace("%H", formatter.format(curDate));
		newText = newText.replace("%h", formatter.format(curDate));

		newText = newText.replace("%U", RTS.getRTS().getUser());
		newText = newText.replace("%u", RTS.getRTS().getUser());

		return newText;
	}	
	
	/**
	 * Package-private so other classes in this package can reach dialog state without instance
	 * accessors.
	 */
	static JXDropButton getPostBtn(ForecastPostDialog dialog) {
		return dialog._postBtn;
	}

	static AbstractAction getRunSelectedAction(ForecastPostDialog dialog) {
		return dialog._runSelectedAction;
	}

	static AbstractAction getRunFullAction(ForecastPostDialog dialog) {
		return dialog._runFullAction;
	}

	static Forecast getForecast(ForecastPostDialog dialog) {
		return dialog._forecast;
	}
}
