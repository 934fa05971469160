/*
 * A panel with one file chooser field, filtered to "py" files, that holds the script path of a
 * ScriptingPluginAlt. fillPanel copies the alternative's script filename into the field and
 * remembers that alternative; savePanel writes the field's path back, marks the alternative
 * modified and saves it. When savePanel gets anything other than a ScriptingPluginAlt it falls
 * back to the alternative from the last fillPanel call, so fillPanel must run first for that case.
 */
package hec2.rts.plugins.standalone.impl.scripting.editors;

import com.rma.swing.RmaFileChooserField;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;

import hec2.rts.plugins.standalone.impl.scripting.ScriptingPluginI18n;
import hec2.rts.plugins.standalone.impl.scripting.model.ScriptingPluginAlt;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTextArea;
import rma.util.RMAFilenameFilter;

/**
 * Panel for editing ScriptingAlternatives files.
 * 
 */
public class ScriptingPanel extends AbstractEditorPanel {

	private RmaFileChooserField _programSpecFld;
	private RmaJTextArea _argsTxt;
	private String _tabName;
	/**
	 * Last alternative passed to fillPanel; savePanel falls back to it.
	 */
	private ScriptingPluginAlt _alt;
	private static final Logger LOGGER = Logger.getLogger(ScriptingPanel.class
			.getName());

	public ScriptingPanel() {
		super(new GridBagLayout());

		buildLayout();
		addListeners();
	}

	private void buildLayout() {
		_tabName = ScriptingPluginI18n.getI18n("Plugin.Scripting.Tab.Name").getText();

		JLabel fileNameLabel = ScriptingPluginI18n.getI18n("Plugin.Scripting.Panel.Py.Label") .createJLabel();
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		add(fileNameLabel, gridBagConstraints);

		_programSpecFld = new RmaFileChooserField();

		// Raw list holding a single filename filter for the chooser.
		List filters = new ArrayList<>();
		String filterMsg = ScriptingPluginI18n.getI18n("Plugin.Scripting.Panel.Py.Filter") .getText();
		filters.add(new RMAFilenameFilter("py", filterMsg));
		_programSpecFld.setFilters(filters);
		fileNameLabel.setLabelFor(_programSpecFld);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		// Full horizontal weight lets the field take the extra width while the label column stays
		// at its preferred size.
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 0.001;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		add(_programSpecFld, gridBagConstraints);

	}

	private void addListeners() {
		LOGGER.log(Level.FINE, "addListeners TODO implement me");

	}

	public String getTabname() {
		return _tabName;
	}

	/**
	 * Copy the alt data from the NamedType into the panel
	 * 
	 * @param namedAlt a ScriptingPluginAlt
	 */
	public void fillPanel(NamedType namedAlt) {

		// Anything other than a ScriptingPluginAlt is ignored, and the previously filled
		// alternative is kept.
		if (!(namedAlt instanceof ScriptingPluginAlt)) {
			return;
		}

		_alt = (ScriptingPluginAlt) namedAlt;

		String scriptFile = _alt.getScriptFilename();
		// A null script filename is shown as an empty field.
		if (scriptFile == null) {
			scriptFile = "";
		}
		_programSpecFld.setText(scriptFile);

	}

	/**
	 * Copy the panel data into the ScriptingPluginAlt and save it
	 * 
	 * @param alt NamedType to stuff the panel data into; the last filled alt is used otherwise.
	 * @return true
	 */
	public boolean savePanel(NamedType alt) {
		ScriptingPluginAlt sap;
		if (alt instanceof ScriptingPluginAlt) {
			sap = (ScriptingPluginAlt) alt;
		} else {
			sap = _alt;
		}
		// With neither an argument alternative nor a filled one, nothing is saved and true is
		// still returned.
		if (sap == null)
			return true;

		// The field's path is stored as-is, including an empty one.
		String programFileName = (_programSpecFld.getPath());
		sap.setScriptFilename(programFileName);

		// The alternative is marked modified before saving, so ScriptingPlugin.saveProject also
		// saves it.
		sap.setModified(true);
		sap.saveData();
		return true;
	}
}
