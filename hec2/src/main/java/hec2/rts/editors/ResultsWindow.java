/*
 * Displays a map of named DataSetResults in a frame with a read-only field holding the config file
 * path, one tab per map entry, and a command button panel below. The constructor stores its
 * arguments, lays out the controls, attaches the button listener, fills the field and tabs, packs,
 * and then positions the window, so each step finds the components the step before it made. Each
 * tab is an inner ResultsPanel that renders its results as a plain-text report and offers print
 * and copy-to-clipboard buttons. Hiding the window saves its size and location under the same key
 * that positioning reads.
 */
package hec2.rts.editors;

import com.rma.client.Browser;
import com.rma.client.I18nLookup;

import client.RtsI18n;

import hec.hecmath.DataSetResults;
import hec.hecmath.DataSetResults.ResultsType;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.print.PrinterException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTextArea;
import rma.swing.RmaJTextField;

/**
 * Window to display DSS testing results
 */
public class ResultsWindow extends RmaJFrame {

	/*
	 * Forecast results to display
	 */
	private Map<String, DataSetResults> _results;

	/*
	 * The forecast (config) file (Read only)
	 */
	private String _configFile;

	/*
	 * Window Title (set once)
	 */
	private String _title;
	/*
	 * The forecast (config) file (Read only)
	 */
	private RmaJTextField _configFileFld;

	/*
	 * Tabbed pane holding each ensemble/forecast results
	 */
	private JTabbedPane _tabbedPane;

	/*
	 * Command buttons
	 */
	private ButtonCmdPanel _cmdPanel;

	/**
	 * Constructor
	 * 
	 * @param configFile
	 *            the xxxx.forecast file
	 * @param results
	 *            A map of ensemble/results
	 */
	public ResultsWindow(String configFile, Map<String, DataSetResults> results) {
		_configFile = configFile;
		_results = results;
		// buildControls must come first, because addListeners and fillForm use _cmdPanel,
		// _configFileFld and _tabbedPane, which stay null until it runs.
		buildControls();
		addListeners();
		fillForm();
		// Packing before positionWindow gives the frame its preferred size, so
		// setLocationRelativeTo centres a real size rather than an empty frame.
		pack();
		positionWindow();
	}

	/**
	 * Add Swing controls to the data entry attributes.
	 */
	protected void buildControls() {
		// With gridx and gridy RELATIVE throughout, components flow left to right and a REMAINDER
		// width ends the row: label and field on row one, tab pane on row two, command panel on
		// row three.
		getContentPane().setLayout(new GridBagLayout());

		// Configure this window
		_title = RtsI18n.getI18n("ResultsWindow.Title").getText();
		setTitle(_title);

		// Config File
		JLabel configFileLbl = RtsI18n.getI18n("ResultsWindow.Label.ConfigFile").createJLabel();
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = 1;
		// Zero weights keep the label at its preferred size, so all horizontal slack goes to the
		// field beside it.
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		getContentPane().add(configFileLbl, gridBagConstraints);

		_configFileFld = new RmaJTextField();
		// Read-only: it shows the constructor's config path, and each ResultsPanel reads it back
		// for its report header.
		_configFileFld.setEditable(false);
		configFileLbl.setLabelFor(_configFileFld);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		getContentPane().add(_configFileFld, gridBagConstraints);

		// One tab of results per ensemble
		_tabbedPane = new JTabbedPane();
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 1.0;
		// This is the only component with weighty 1.0, so when the window grows taller the tab
		// pane takes all the extra height.
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		getContentPane().add(_tabbedPane, gridBagConstraints);

		_cmdPanel = new ButtonCmdPanel(256);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		// SOUTHWEST with no vertical weight keeps the button row at the bottom, under the tabs.
		gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		getContentPane().add(_cmdPanel, gridBagConstraints);
	}

	/**
	 * Add listeners to swing components (command buttons)
	 */
	protected void addListeners() {
		_cmdPanel.addCmdPanelListener(new ResultsWindowButtonListener(this));
	}

	/**
	 * Display the results
	 */
	protected void fillForm() {
		// Fill the config file textfield
		_configFileFld.setText(_configFile);

		// Display results in a tabbed pane
		for (String ensembleName : _results.keySet()) {
			// Each ResultsPanel reads _configFileFld while it is being built, so the field must be
			// set before this loop. Tabs follow the key order of the passed map, and an empty map
			// leaves the tab pane empty.
			DataSetResults ensembleResults = _results.get(ensembleName);
			ResultsPanel tabPanel = new ResultsPanel(ensembleName, ensembleResults);
			_tabbedPane.addTab(ensembleName, tabPanel);
		}
	}

	/**
	 * positionWindow positions the window centered relative to the main program window, restoring to last window size and position if possible.
	 * 
	 */
	private void positionWindow() {
		// Centres over the browser frame first, then applies what preferences hold under
		// "TestingResultsWindow". setVisible saves under that same key, so the two strings must
		// stay in step.
		this.setLocationRelativeTo(Browser.getBrowserFrame());
		Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this, "TestingResultsWindow");
	}

	@Override
	public void setVisible(boolean b) {
		super.setVisible(b);
		// Only hiding saves the size and location; showing relies on positionWindow having run in
		// the constructor.
		if (!b) {
			Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this, "TestingResultsWindow");
		}
	}

	/**
	 * Panel to display DSS testing results
	 */
	public class ResultsPanel extends JPanel {

		/*
		 * Config simResults to display
		 */
		private DataSetResults _simResults;

		/*
		 * Text area showing the results
		 */
		private RmaJTextArea _resultsText;

		/*
		 * Command buttons
		 */
		private JButton _printButton;

		/*
		 * Command buttons
		 */
		private JButton _copyToClipboardButton;

		/*
		 * Name of simulation
		 */
		private String _simName;

		/**
		 * Constructor
		 * 
		 * @param simulationName
		 *            name of the simulation
		 * @param simResults
		 *            results to display
		 */
		public ResultsPanel(String simulationName, DataSetResults simResults) {
			// This is an inner, non-static class: fillPanel reads the enclosing window's
			// _configFileFld, so that field must exist and be filled before a panel is built.
			super(new GridBagLayout());
			_simResults = simResults;
			_simName = simulationName;
			buildControls();
			addListeners();
			fillPanel();
		}

		/**
		 * Add Swing controls to the data entry attributes.
		 */
		protected void buildControls() {
			_resultsText = new RmaJTextArea();
			// Read-only, and wrapped in a scroll pane below so that long reports can be scrolled.
			_resultsText.setEditable(false);

			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
			gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
			gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
			gridBagConstraints.weightx = 1.0;
			// Weights of 1.0 in both directions give the text all spare space in the tab, while
			// the button row below has weighty 0 and keeps its height.
			gridBagConstraints.weighty = 1.0;
			gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.insets = RmaInsets.INSETS5505;
			add(new JScrollPane(_resultsText), gridBagConstraints);

			JPanel cmdPanel = new JPanel(new GridBagLayout());
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
			gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
			gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.weighty = 0.0;
			gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.insets = RmaInsets.INSETS5505;
			add(cmdPanel, gridBagConstraints);

			// The print label comes from the shared I18nLookup table and the copy label from
			// RtsI18n.
			_printButton = I18nLookup.getI18n("BrowserFrame.PrintMenu").createJButton();
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
			gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
			gridBagConstraints.gridwidth = 1;
			gridBagConstraints.weightx = 0.0;
			gridBagConstraints.weighty = 0.0;
			gridBagConstraints.anchor = GridBagConstraints.CENTER;
			gridBagConstraints.fill = GridBagConstraints.NONE;
			gridBagConstraints.insets = RmaInsets.INSETS5505;
			cmdPanel.add(_printButton, gridBagConstraints);

			_copyToClipboardButton = RtsI18n.getI18n("ResultsWindow.Button.CopyToClipboard").createJButton();
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
			gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
			gridBagConstraints.gridwidth = 1;
			gridBagConstraints.weightx = 0.0;
			gridBagConstraints.weighty = 0.0;
			gridBagConstraints.anchor = GridBagConstraints.CENTER;
			gridBagConstraints.fill = GridBagConstraints.NONE;
			gridBagConstraints.insets = RmaInsets.INSETS5505;
			cmdPanel.add(_copyToClipboardButton, gridBagConstraints);
		}

		/**
		 * Add listeners to swing components (print and copy buttons)
		 */
		protected void addListeners() {
			_printButton.addActionListener(new PrintResultsAction(this));
			_copyToClipboardButton.addActionListener(new CopyResultsAction(this));
		}

		/**
		 * Display the results
		 */
		public void fillPanel() {
			// The report is rebuilt on each call, and its date line is the time of this call
			// rather than of the results. The order is date, blank line, simulation name, script
			// file, blank line, results type, then up to three path sections.
			StringBuilder sb = new StringBuilder();
			// Fill the screen with parsed results
			sb.append(RtsI18n.getI18n("ResultsWindow.Text.Date").format(new Date().toString()));
			sb.append("\n");
			sb.append("\n");
			sb.append(RtsI18n.getI18n("ResultsWindow.Text.ResultsFor").format(_simName));
			sb.append("\n");
			// Comes from the outer window's field, which fillForm sets before it creates the
			// panels.
			sb.append(RtsI18n.getI18n("ResultsWindow.Text.ScriptFile").format(_configFileFld.getText()));
			sb.append("\n");
			sb.append("\n");
			ResultsType resultSType = _simResults.getResultSType();
			sb.append(RtsI18n.getI18n("ResultsWindow.Text.ResultsType").format(resultSType.toString()));
			sb.append(resultSType.toString());
			sb.append("\n");

			// Each of the three sections below is written only when its list is non-empty: a blank
			// line, a heading, then one tab-indented path per line. For example, two missing paths
			// give the heading followed by two indented lines.
			List<String> missingDatasetPathsLIST = _simResults.getMissingDatasetPathsLIST();
			if (missingDatasetPathsLIST.size() > 0) {
				sb.append("\n");
				sb.append(RtsI18n.getI18n("ResultsWindow.Text.Missing").getText());
				sb.append("\n");
				for (int i = 0; i < missingDatasetPathsLIST.size(); i++) {
					sb.append("\t");
					sb.append(missingDatasetPathsLIST.get(i));
					sb.append("\n");
				}
			}
			List<String> differentLengthPathsLIST = _simResults.getDifferentLengthPathsLIST();
			if (differentLengthPathsLIST.size() > 0) {
				sb.append("\n");
				sb.append(RtsI18n.getI18n("ResultsWindow.Text.Invalid").getText());
				sb.append("\n");
				for (int i = 0; i < differentLengthPathsLIST.size(); i++) {
					sb.append("\t");
					sb.append(differentLengthPathsLIST.get(i));
					sb.append("\n");
				}
			}
			List<String> outOfTolPathsLIST = _simResults.getOutOfTolPathsLIST();
			if (outOfTolPathsLIST.size() > 0) {
				sb.append("\n");
				sb.append(RtsI18n.getI18n("ResultsWindow.Text.OutOfTol").getText());
				sb.append("\n");
				for (int i = 0; i < outOfTolPathsLIST.size(); i++) {
					sb.append("\t");
					sb.append(outOfTolPathsLIST.get(i));
					sb.append("\n");
				}
			}
			// setText replaces any earlier report, so calling fillPanel again does not append to
			// it.
			_resultsText.setText(sb.toString());
		}

		protected void copyResultsToClipboardAction() {
			// copy() takes only the current selection, so everything is selected first, and the
			// text stays selected afterwards.
			_resultsText.selectAll();
			_resultsText.copy();
		}

		protected void printResultsAction() {
			try {
				// A PrinterException is only written to standard error, so the user sees no
				// message.
				_resultsText.print();
			} catch (PrinterException e) {
				e.printStackTrace();
			}
		}
	}
}
