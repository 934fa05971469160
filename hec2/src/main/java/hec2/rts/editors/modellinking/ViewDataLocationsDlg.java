/*
 * Shows, in a non-modal dialog, the input or output data locations that a model's plugin reports
 * for one forecast run, as a read-only tree table. Four selections cascade: forecast, then
 * forecast run, then matched model, then input/output direction. Each refill method resets the
 * levels below it, so a stale model list or table never outlives the forecast or run it came from.
 * A synthetic base-data Forecast sits at index 0 of the forecast combo and is recognised by
 * identity; picking it lists every forecast run in the project and points the compute options at
 * the project directory. Clicking a row opens one shared properties dialog for that location and
 * the location it links to.
 */
package hec2.rts.editors.modellinking;

import com.rma.client.Browser;
import com.rma.client.ClientConfig;
import com.rma.model.Project;

import hec2.model.DataLocation;
import hec2.model.DataLocationGroup;
import hec2.model.FileDataLocation;
import hec2.plugin.editors.modellinking.MatchedProgramOrderItem;
import hec2.plugin.editors.modellinking.MatchedPoiListModel;
import hec2.plugin.model.ComputeOptions;
import client.RtsI18n;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;
import hec2.rts.editors.modellinking.ModelLinkingEditor.NavPanel;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.tree.TreeCellRenderer;

import org.jdesktop.swingx.JXTree;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJXTreeTable;
import rma.swing.list.RmaListModel;

/**
 *   Displays the input or output data locations of a model
 *   within a forecast run in a table.
 *
 *   When the base data entry is selected, the forecast runs
 *   of the current project are listed.
 *
 */
public class
ViewDataLocationsDlg
       extends    RmaJDialog
{
    //  Define members
    private static final long serialVersionUID = 1L;
    private JPanel              _contentPane;
    private RmaJComboBox        _forecastCombo;
    /**
     * Holds the runs of the selected forecast, or every ForecastRun in the project when the
     * base-data entry is selected; see fillForecastRunCombo.
     */
    private RmaJComboBox<ForecastRun>   _forecastRunCombo;
    private NavPanel   _forecastNavPanel;
    private NavPanel   _forecastRunNavPanel;
    /**
     * Filled by fillModelCombo with MatchedProgramOrderItem entries; fillLocationTable casts the
     * selection to that type, so nothing else may be put in this model.
     */
    private RmaJComboBox        _modelToLinkCombo;
    private NavPanel   _modelNavPanel;
    private RmaJXTreeTable      _locationTable;
    private ButtonCmdPanel      _cmdPanel;
    /**
     * Index 0 means input and index 1 means output, matching the order of ioVals; the index is
     * passed straight to the plugin and also compared with 0 to build the isInput flag.
     */
    private RmaJComboBox<String>        _inputOutpuCombo;
    /**
     * Synthetic entry created in fillForecastCombo; the code compares it with == and != rather
     * than equals, so only this exact instance counts as the base data.
     */
    private Forecast            _baseData;
    private JLabel              _numRecordsFld;
    /**
     * Column identifiers reused for every tree table model installed, including the empty one, so
     * the columns keep their labels after the table is cleared.
     */
    private List<String>        _headers;
    /**
     * Created on first use in displayLocationInfo and reused afterwards; its form is refilled
     * before each showing.
     */
    private DataLocationPropertiesDialog _propDlg;

    //  Build the dialog.
    public
    ViewDataLocationsDlg(Frame parent, Forecast forecast)
    {
        // Passing false makes the dialog non-modal, so the caller keeps running after the dialog
        // is shown.
        super(parent, false);       //  Set to true to make this modal.
        // Order matters: the controls must exist before listeners are attached to them, and the
        // listeners are attached before the forecast combo is filled, so any selection made while
        // filling reaches them.
        buildControls();
        addListeners();
        fillForecastCombo();

        if(forecast != null)
        {
            // JComboBox only selects an item that is already in its list when it is not editable,
            // so a forecast missing from the list leaves the selection made by fillForecastCombo
            // in place.
            _forecastCombo.setSelectedItem(forecast);       //Set the selected item to the given Forecast.
        }
        pack();
        // Replaces the packed size with a fixed 650 by 650, so pack only serves to realise the
        // components first.
        setSize(650,650);
        // Centres the dialog on the parent frame passed to the constructor.
        setLocationRelativeTo(getParent());
    }


    //  Build the user interface for the dialog.
    protected void
    buildControls()
    {
        getContentPane().setLayout(new BorderLayout());

        // The title and every label come from RtsI18n keys, so their text depends on the loaded
        // resources.
        setTitle(RtsI18n.getI18n("ViewDataLocationsDlg.Title").getText());
        
        //  Content panel for everything.
        _contentPane = new JPanel(new GridBagLayout());
        // The upper area uses a GridBagLayout in the centre; the command buttons go in a separate
        // panel to the south.
        getContentPane().add(_contentPane, BorderLayout.CENTER);

        //  Forecast
        JLabel labelTmp = RtsI18n.getI18n("ModelLinkingEditor.Label.Forecast").createJLabel();
        // One constraints object serves every component. GridBagLayout copies the constraints when
        // a component is added, and each block resets every field, so values do not leak from one
        // control to the next.
        GridBagConstraints gbcTmp = new GridBagConstraints();
        gbcTmp.gridx = GridBagConstraints.RELATIVE;
        gbcTmp.gridy = GridBagConstraints.RELATIVE;
        gbcTmp.gridwidth = 1;
        gbcTmp.weightx = 0.0;
        gbcTmp.weighty = 0.0;
        gbcTmp.anchor = GridBagConstraints.NORTHWEST;
        gbcTmp.fill = GridBagConstraints.NONE;
        gbcTmp.insets = RmaInsets.INSETS5505;
        _contentPane.add(labelTmp, gbcTmp);

        //  Forecast combo box.
        _forecastCombo = new RmaJComboBox();
        gbcTmp.gridx = GridBagConstraints.RELATIVE;
        gbcTmp.gridy = GridBagConstraints.RELATIVE;
        // With navigation shown, the combo takes one cell and the nav panel ends the row with
        // REMAINDER. Without it, the combo ends the row itself, so the rows still line up.
        if (ClientConfig.getBoolean("ModelLinkingShowNavigation"))
            gbcTmp.gridwidth = 1;
        else
            gbcTmp.gridwidth = GridBagConstraints.REMAINDER;
        gbcTmp.weightx = 1.0;
        gbcTmp.weighty = 0.0;
        gbcTmp.anchor = GridBagConstraints.NORTHWEST;
        gbcTmp.fill = GridBagConstraints.HORIZONTAL;
        gbcTmp.insets = RmaInsets.INSETS5505;
        _contentPane.add(_forecastCombo, gbcTmp);

        //  Forecast navigation panel.
        _forecastNavPanel = new NavPanel(_forecastCombo);
        gbcTmp.gridx = GridBagConstraints.RELATIVE;
        gbcTmp.gridy = GridBagConstraints.RELATIVE;
        gbcTmp.gridwidth = GridBagConstraints.REMAINDER;
        gbcTmp.weightx = 0.0;
        gbcTmp.weighty = 0.0;
        gbcTmp.anchor = GridBagConstraints.NORTHWEST;
        gbcTmp.fill = GridBagConstraints.NONE;
        gbcTmp.insets = RmaInsets.INSETS5505;
        // The nav panel is always built and tied to its combo, but it is only added to the layout
        // when the same configuration flag is set.
        if (ClientConfig.getBoolean("ModelLinkingShowNavigation"))
            _contentPane.add(_forecastNavPanel, gbcTmp);

        //Add the forecast run label.
        labelTmp = RtsI18n.getI18n("ModelLinkingEditor.Label.ForecastRun").createJLabel();
        gbcTmp.gridx = GridBagConstraints.RELATIVE;
        gbcTmp.gridy = GridBagConstraints.RELATIVE;
        gbcTmp.gridwidth = 1;
        gbcTmp.weightx = 0.0;
        gbcTmp.weighty = 0.0;
        gbcTmp.anchor = GridBagConstraints.NORTHWEST;
        gbcTmp.fill = GridBagConstraints.NONE;
        gbcTmp.insets = RmaInsets.INSETS5505;
        _contentPane.add(labelTmp, gbcTmp);

        //Add the forecast run combo box.
        _forecastRunCombo = new RmaJComboBox<ForecastRun>();
        gbcTmp.gridx = GridBagConstraints.RELATIVE;
        gbcTmp.gridy = GridBagConstraints.RELATIVE;
        if (ClientConfig.getBoolean("ModelLinkingShowNavigation"))
            gbcTmp.gridwidth = 1;
        else
            gbcTmp.gridwidth = GridBagConstraints.REMAINDER;
        gbcTmp.weightx = 1.0;
        gbcTmp.weighty = 0.0;
        gbcTmp.anchor = GridBagConstraints.NORTHWEST;
        gbcTmp.fill = GridBagConstraints.HORIZONTAL;
        gbcTmp.insets = RmaInsets.INSETS5505;
        _contentPane.add(_forecastRunCombo, gbcTmp);
        
        //Add the forecast run navigation panel.
        _forecastRunNavPanel = new NavPanel(_forecastRunCombo);
        gbcTmp.gridx = GridBagConstraints.RELATIVE;
        gbcTmp.gridy = GridBagConstraints.RELATIVE;
        gbcTmp.gridwidth = GridBagConstraints.REMAINDER;
        gbcTmp.weightx = 0.0;
        gbcTmp.weighty = 0.0;
        gbcTmp.anchor = GridBagConstraints.NORTHWEST;
        gbcTmp.fill = GridBagConstraints.NONE;
        gbcTmp.insets = RmaInsets.INSETS5505;
        if (ClientConfig.getBoolean("ModelLinkingShowNavigation"))
            _contentPane.add(_forecastRunNavPanel, gbcTmp);

        //  Model to link entries.
        JLabel labelWithMnemonic = 
            RtsI18n.getI18n("ModelLinkingEditor.LinkToLabel").createJLabel();
        gbcTmp.gridx = GridBagConstraints.RELATIVE;
        gbcTmp.gridy = GridBagConstraints.RELATIVE;
        gbcTmp.gridwidth = 1;
        gbcTmp.weightx = 0.0;
        gbcTmp.weighty = 0.0;
        gbcTmp.anchor = GridBagConstraints.NORTHWEST;
        gbcTmp.fill = GridBagConstraints.NONE;
        gbcTmp.insets = RmaInsets.INSETS5505;
        _contentPane.add(labelWithMnemonic, gbcTmp);

        //  Model to link combo box.
        _modelToLinkCombo = new RmaJComboBox();
        // Ties the label's mnemonic to the model combo, so the key moves focus to the combo.
        labelWithMnemonic.setLabelFor(_modelToLinkCombo);
        gbcTmp.gridx = GridBagConstraints.RELATIVE;
        gbcTmp.gridy = GridBagConstraints.RELATIVE;
        if (ClientConfig.getBoolean("ModelLinkingShowNavigation"))
            gbcTmp.gridwidth = 1;
        else
            gbcTmp.gridwidth = GridBagConstraints.REMAINDER;
        gbcTmp.weightx = 1.0;
        gbcTmp.weighty = 0.0;
        gbcTmp.anchor = GridBagConstraints.NORTHWEST;
        gbcTmp.fill = GridBagConstraints.HORIZONTAL;
        gbcTmp.insets = RmaInsets.INSETS5505;
        _contentPane.add(_modelToLinkCombo, gbcTmp);

        //  Model to link navigation panel.
        _modelNavPanel = new NavPanel(_modelToLinkCombo);
        gbcTmp.gridx = GridBagConstraints.RELATIVE;
        gbcTmp.gridy = GridBagConstraints.RELATIVE;
        gbcTmp.gridwidth = GridBagConstraints.REMAINDER;
        gbcTmp.weightx = 0.0;
        gbcTmp.weighty = 0.0;
        gbcTmp.anchor = GridBagConstraints.NORTHWEST;
        gbcTmp.fill = GridBagConstraints.NONE;
        gbcTmp.insets = RmaInsets.INSETS5505;
        if (ClientConfig.getBoolean("ModelLinkingShowNavigation"))
            _contentPane.add(_modelNavPanel, gbcTmp);

        //  Input/Output.
        JLabel tmpLabel = 
            RtsI18n.getI18n("ViewDataLocationsDlg.Label.InputOutput").createJLabel();
        gbcTmp.gridx = GridBagConstraints.RELATIVE;
        gbcTmp.gridy = GridBagConstraints.RELATIVE;
        gbcTmp.gridwidth = 1;
        gbcTmp.weightx = 0.0;
        gbcTmp.weighty = 0.0;
        gbcTmp.anchor = GridBagConstraints.NORTHWEST;
        gbcTmp.fill = GridBagConstraints.NONE;
        gbcTmp.insets = RmaInsets.INSETS5505;
        _contentPane.add(tmpLabel, gbcTmp);

        //  Input/Output combo box.
        String [] ioVals = {
            RtsI18n.getI18n("ViewDataLocationsDlg.Label.Input").getText(),
            RtsI18n.getI18n("ViewDataLocationsDlg.Label.Output").getText(),
                           };
        // Array order fixes the index meaning used elsewhere: 0 is input and 1 is output.
        _inputOutpuCombo = new RmaJComboBox(ioVals);
        tmpLabel.setLabelFor(_inputOutpuCombo);
        gbcTmp.gridx = GridBagConstraints.RELATIVE;
        gbcTmp.gridy = GridBagConstraints.RELATIVE;
        gbcTmp.gridwidth = GridBagConstraints.REMAINDER;
        gbcTmp.weightx = 1.0;
        gbcTmp.weighty = 0.0;
        gbcTmp.anchor = GridBagConstraints.NORTHWEST;
        gbcTmp.fill = GridBagConstraints.HORIZONTAL;
        gbcTmp.insets = RmaInsets.INSETS5505;
        _contentPane.add(_inputOutpuCombo, gbcTmp);

        //Initialize the headers
        String [] tmp = {
            RtsI18n.getI18n("ModelLinkingEditor.Header.Location").getText(),
            RtsI18n.getI18n("ModelLinkingEditor.Header.Parameter").getText(),
            RtsI18n.getI18n("ViewDataLocationsDlg.Header.Downstream").getText(),
            RtsI18n.getI18n("ViewDataLocationsDlg.Header.Type").getText(),
            RtsI18n.getI18n("ViewDataLocationsDlg.Header.Path").getText()
                        };
        // Header order must match the column positions used in getToolTipText: column 0 is
        // location and column 2 is downstream.
        _headers = Arrays.asList(tmp);
        
        //Overriding RMAJXTreeTable to prevent 'editing' of data locations.
        _locationTable = new  RmaJXTreeTable()
        {
          @Override
          public boolean isCellEditable(int row, int column){    //Overriding to prevent cell editing.
            // Every cell refuses editing, so clicks are left to the mouse listener and the data
            // locations cannot be changed here.
            return false;
          }
          
          @Override
          public Object getValueAt(int row, int col)
          {
               return super.getValueAt(row, col);
          }
          
          @Override
          public String getToolTipText(java.awt.event.MouseEvent event)
          {
              // rowAtPoint gives -1 when the pointer is below the last row, and no tip is shown
              // then.
              int row = rowAtPoint(event.getPoint());
              if(row < 0)
              {
                  return null;
              }
              int col = columnAtPoint(event.getPoint());
              // In column 0 the tip is the location's description when it is non-empty; otherwise
              // it is the file name for a FileDataLocation and the DSS path for any other
              // DataLocation.
              if(col == 0)
              {   //name column, in TreeTable model
                  if(getValueAt(row,0) instanceof DataLocation)
                  {
                      DataLocation dl = (DataLocation)getValueAt(row,0);
                      String hint = dl.getDescription();
                      if ( (hint!=null) && ( !hint.isEmpty()) )
                      {
                          return hint;
                      }
                      if (dl instanceof FileDataLocation)
                      {
                          return ( (FileDataLocation) dl).getFilename();
                      }
                      else
                      {
                          return dl.getDssPath();
                      }
                  }
              }
              else if (col == 2)
              {   //downstream column, model
                  // In the downstream column the description is not consulted; only a file name or
                  // a DSS path is shown, and only when the cell holds a DataLocation.
                  Object obj = getValueAt(row,col);
                  if(obj instanceof DataLocation)
                  {
                      DataLocation dl = (DataLocation)obj;
                      if (dl instanceof FileDataLocation)
                      {
                          return ( (FileDataLocation) dl).getFilename();
                      }
                      else
                      {
                          return dl.getDssPath();
                      }
                  }
              }
              else
              {
                  // Columns other than 0 and 2 show the cell's toString; a null cell falls through
                  // to the default tip.
                  Object obj = getValueAt(row,col);
                  if(obj != null)
                  {
                      return obj.toString();
                  }
              }
              // Reached for null cells and for non-DataLocation values in columns 0 and 2.
              return super.getToolTipText(event);
          }
          
          @Override
          public Class<?> getColumnClass(int column)
          {
              // Every column reports DataLocation as its class, whatever value the cell actually
              // holds.
              return DataLocation.class;
          }
        };

        //  Standard highlighter for alternating line colors.
        _locationTable.setHighlighters(
                new Highlighter[]{ new StripeHighlighter(ModelLinkingTreeTable._oddRowBackground)});

        // A non-null tooltip text registers the table with Swing's ToolTipManager; without it the
        // getToolTipText override above would not be consulted.
        _locationTable.setToolTipText("");

        //  Scrolling table for model links.
        gbcTmp.gridx = GridBagConstraints.RELATIVE;
        // gridwidth is not reset here, so it keeps REMAINDER from the input/output combo and the
        // table spans the full row. weighty 1.0 gives this row all the extra vertical space.
        gbcTmp.gridy = GridBagConstraints.RELATIVE;
        gbcTmp.weightx = 1.0;
        gbcTmp.weighty = 1.0;
        gbcTmp.anchor = GridBagConstraints.NORTHWEST;
        gbcTmp.fill = GridBagConstraints.BOTH;
        gbcTmp.insets = RmaInsets.INSETS5505;
        // The table is added through its scroll pane, not on its own.
        _contentPane.add(_locationTable.getScrollPane(), gbcTmp);

        //  Number of records.
        labelTmp = RtsI18n.getI18n("ModelLinkingEditor.Label.NumRecords").createJLabel();
        gbcTmp.gridx = GridBagConstraints.RELATIVE;
        gbcTmp.gridy = GridBagConstraints.RELATIVE;
        gbcTmp.gridwidth = 1;
        gbcTmp.weightx = 0.0;
        gbcTmp.weighty = 0.0;
        gbcTmp.anchor = GridBagConstraints.NORTHWEST;
        gbcTmp.fill = GridBagConstraints.NONE;
        gbcTmp.insets = RmaInsets.INSETS5505;
        _contentPane.add(labelTmp, gbcTmp);

        // Text is written only in the finally block of fillLocationTable and holds the number of
        // rows counted there.
        _numRecordsFld = new JLabel();
        gbcTmp.gridx = GridBagConstraints.RELATIVE;
        gbcTmp.gridy = GridBagConstraints.RELATIVE;
        gbcTmp.gridwidth = GridBagConstraints.REMAINDER;
        gbcTmp.weightx = 1.0;
        gbcTmp.weighty = 0.0;
        gbcTmp.anchor = GridBagConstraints.NORTHWEST;
        gbcTmp.fill = GridBagConstraints.HORIZONTAL;
        gbcTmp.insets = RmaInsets.INSETS5505;
        _contentPane.add(_numRecordsFld, gbcTmp);

        //  Command buttons for the table.
        JPanel cmdPanel = new JPanel(new GridBagLayout());
        // Kept outside the grid so the buttons stay at the bottom whatever the table's height.
        getContentPane().add(cmdPanel, BorderLayout.SOUTH);

        _cmdPanel = new ButtonCmdPanel(256);
        gbcTmp.gridx = GridBagConstraints.RELATIVE;
        gbcTmp.gridy = GridBagConstraints.RELATIVE;
        gbcTmp.gridwidth = GridBagConstraints.REMAINDER;
        gbcTmp.weightx = 1.0;
        gbcTmp.weighty = 0.0;
        gbcTmp.anchor = GridBagConstraints.SOUTHWEST;
        gbcTmp.fill = GridBagConstraints.HORIZONTAL;
        gbcTmp.insets = RmaInsets.INSETS5555;
        cmdPanel.add(_cmdPanel, gbcTmp);
    }


    //  Add listeners for events.
    private void
    addListeners()
    {
        //  Close button listener.
        _cmdPanel.addCmdPanelListener(new CloseButtonListener(this));

        //  Listener for the forecast combo box.
        _forecastCombo.addItemListener(new ForecastRunComboListener(this));

        //Add a listener for the forecast run combo - needed to initialize the model combo.
        _forecastRunCombo.addItemListener(new ModelComboListener(this));

        //  Listener for the model combo box.
        _modelToLinkCombo.addItemListener(new ForecastLocationListener(this));

        //  Listener for the input/output combo box.
        _inputOutpuCombo.addItemListener(new LocationFilterListener(this));

        //Add a mouse listener for the JXTable to display location information for a data location.
        _locationTable.addMouseListener(new ViewLocationsMouseListener(this));
    }
    
    /**
     * Takes a point in table coordinates and opens the properties dialog for the row under it; a
     * point that hits no row does nothing.
     */
    protected void displayLocationInfo(Point pnt)
    {
        int viewRow = _locationTable.rowAtPoint(pnt);
        if (viewRow == -1)
            return;
        // Converts the view row to a model row index before reading column 0, which holds the
        // DataLocation itself.
        int r = _locationTable.convertRowIndexToModel(viewRow);
        
        DataLocation dlTarget = (DataLocation) _locationTable.getValueAt(r, 0);  //The first index is the row, and the second index is the column.
        // The target's model name and linked location are passed with it, so the properties dialog
        // shows both ends of the link.
        String modelName = dlTarget.getModelToLinkTo();
        DataLocation dl = dlTarget.getLinkedToLocation();
        // Built once, so repeated clicks reuse one window rather than opening a new one each time.
        if (_propDlg==null)
            _propDlg = new DataLocationPropertiesDialog(this);
        _propDlg.fillForm(dlTarget, modelName, dl);
        _propDlg.setVisible(true);
    }

 
    /**
     * Rebuilds the table for the current forecast, run, model and direction. It sets compute
     * options, a variant name and an F part on the selected alternative before asking the plugin
     * for locations, so the plugin reads them from that alternative.
     */
    protected void
    fillLocationTable()
    {
        // Starts at 0, and the finally block always writes it, so the count label shows 0 after an
        // early return or an exception.
        int nRec = 0;
        try
        {
            MatchedProgramOrderItem poiSel = (MatchedProgramOrderItem)_modelToLinkCombo.getSelectedItem();

            //  Quick clear of table and TreeTableModel for no records.
            clearLocationTable();
            // clearLocationTable has already run, so with no model selected the table is left
            // empty.
            if (poiSel == null)
            {
                //  No model selected.
                return;
            }

            // The plugin is looked up by the program of the model alternative; a plugin that is
            // not an RtsPlugin cannot supply locations, and the table stays empty.
            SimpleRtsPlugin modSim = RtsPluginManager.getPlugin(poiSel.mAlt.getProgram());
            //
            //  Only an RtsPlugin can supply data locations.
            //
            if(!(modSim instanceof RtsPlugin))
            {
                return;
            }
            RtsPlugin rtsModule = (RtsPlugin)modSim;

            ForecastRun selectedForecastRun = (ForecastRun)_forecastRunCombo.getSelectedItem();

            Forecast selectedForecast = getSelectedForecast();
            // An identity check with the base-data instance decides whether this is a stored
            // forecast or the currently open model run.
            if (selectedForecast != _baseData)
            {
                //Loading a previous model run.
                ComputeOptions options = new ComputeOptions();
                // A stored forecast supplies the simulation name, run directory and DSS file, so
                // the plugin reads that forecast's results.
                options.setSimulationName(selectedForecast.getName());
                options.setRunDirectory(selectedForecast.getForecastDirectory());

                //  Set compute options into the poi.
                options.setDssFilename(selectedForecast.getForecastDSSFilename());
                poiSel.mAlt.setVariantName(selectedForecastRun.getProgramOrder().getName());
                poiSel.mAlt.setComputeOptions(options);
            }
            else
            {
                //Not a previous model run, must be working on currently open model run.
                ComputeOptions options = new ComputeOptions();
                // For the base data only the run directory is set, to the project directory; no
                // simulation name or DSS file is given.
                options.setRunDirectory(Project.getCurrentProject().getProjectDirectory());
                poiSel.mAlt.setVariantName(selectedForecastRun.getProgramOrder().getName());
                poiSel.mAlt.setComputeOptions(options);
            }
            
            //Set the fpart on the selected poi.
            String fPart = selectedForecastRun.getFPart(poiSel.mAlt);
            // The F part comes from the selected run for this alternative and must be set before
            // getDataLocations is called.
            poiSel.mAlt.setFpart(fPart);

            //Now use the plugin to get the vector of DataLocations.
            List<DataLocation> locs = rtsModule.getDataLocations(poiSel.mAlt, _inputOutpuCombo.getSelectedIndex());
            //  Save number of records shown.
            if (locs != null)
            {
                // A group counts its members plus one for its own row, a plain location counts
                // one, and null entries are skipped. Example: a group of 3, one plain location and
                // a null give 4 + 1 = 5.
                for (int i=0; i<locs.size(); ++i)
                {
                    DataLocation dl = locs.get(i);
                    if (dl instanceof DataLocationGroup)
                        nRec += ((DataLocationGroup)dl).size() + 1;
                    else if (dl != null)
                        ++nRec;
                }
            }
            boolean isInput = (_inputOutpuCombo.getSelectedIndex() == 0);
            // The root node takes the whole list along with the direction flag and builds the tree
            // from them.
            DataLocationLinkNode rootNode = new DataLocationLinkNode(locs, isInput);
            DefaultTreeTableModel dttm = new DefaultTreeTableModel(rootNode);
            dttm.setColumnIdentifiers(_headers);
            // Installs a new model each time rather than editing the old one; the headers are set
            // again so the columns keep their labels.
            _locationTable.setTreeTableModel(dttm);
        }
        finally
        {
            // Runs on every exit path, including the early returns above.
            _numRecordsFld.setText(String.valueOf(nRec));
        }
    }
    
    /**
     * Installs an empty tree model with the same headers and the current direction flag, so the
     * columns stay labelled while no rows are shown.
     */
    private void clearLocationTable()
    {
        ForecastRun selectedForecastRun = (ForecastRun)_forecastRunCombo.getSelectedItem();
        boolean isInput = (_inputOutpuCombo.getSelectedIndex() == 0);
        DataLocationLinkNode rootNode = new DataLocationLinkNode(new ArrayList<DataLocation>(0), isInput);
        DefaultTreeTableModel dttm = new DefaultTreeTableModel(rootNode);
        dttm.setColumnIdentifiers(_headers);
        _locationTable.setTreeTableModel(dttm);
    }


    //  Fill the forecast run combo when the forecast changes.
    protected void
    fillForecastRunCombo()
    {
        // Refills the run combo for the selected forecast, then empties the model combo and clears
        // the table, so nothing from the previous forecast stays visible.
        Forecast selectedForecast = getSelectedForecast();
        List forecastRuns;
        //If the base data record is selected then add all the forecast runs from the
        //project.
        if(selectedForecast == _baseData)
        {
            // The base-data entry has no runs of its own, so every ForecastRun managed by the
            // current project is offered.
            forecastRuns =Project.getCurrentProject().getManagerListForType(ForecastRun.class);
            
        }
        else
        {
            // A stored forecast offers only its own runs.
            forecastRuns = selectedForecast.getForecastRuns();
        }
        RmaListModel listModel = new RmaListModel(true,forecastRuns);
        _forecastRunCombo.setModel(listModel);
        // A fresh empty model drops the previous forecast's models; fillModelCombo refills them
        // once a run is chosen.
        _modelToLinkCombo.setModel(new RmaListModel(true));                 //Clear the model combo box.
        _locationTable.clearPerformed();
    }

    /**
     * May return the synthetic base-data instance; callers compare it with _baseData to tell the
     * two cases apart.
     */
    public Forecast getSelectedForecast()
    {
        return (Forecast)_forecastCombo.getSelectedItem();
    }
    
    //The model combo is reset for any item selection event in the forecast
    //Run combo box.
    protected void
    fillModelCombo()
    {
        // Pairs the run's program order items with its model alternatives through
        // getAsMatchedList, so each combo entry carries the alternative that fillLocationTable
        // later configures.
        ForecastRun selectedForecastRun = (ForecastRun)_forecastRunCombo.getSelectedItem();

        List programOrderItems = selectedForecastRun.getProgramOrder().getProgramOrderItemList();
        List modelAlternatives = selectedForecastRun.getModelAlternatives();
        //Now get the list of matched pois that will populate the combo box.
        List<MatchedProgramOrderItem> matchedPois = ModelLinkingPanel.getAsMatchedList(programOrderItems,modelAlternatives);
        MatchedPoiListModel listModel = new MatchedPoiListModel(false, matchedPois);
        _modelToLinkCombo.setModel(listModel);
        // Any table built for the previous run is cleared until a model is chosen again.
        _locationTable.clearPerformed();
    }


    //  Fill the forecast combo box with all of the available forecasts.
    private void
    fillForecastCombo()
    {
        // Forecasts come from the current project, filtered by findAvailableSimulations.
        List<Forecast> forecasts =
            ModelLinkingEditor.findAvailableSimulations(
                Browser.getBrowserFrame().getCurrentProject().getManagerListForType(Forecast.class));

        //  Base data entry.
        _baseData = new Forecast();
        // The display name comes from a resource key; the entry is still recognised by identity,
        // not by this name.
        _baseData.setName(RtsI18n.getI18n("ModelLinkingEditor.BaseData").getText());
        // Inserting at index 0 makes base data the first choice. The list returned above must
        // accept add, or this call throws.
        forecasts.add(0, _baseData);

        //  Add the list of forecasts to the forecast combo box.
        RmaListModel listModel = new RmaListModel(true,forecasts);
        _forecastCombo.setModel(listModel);
        
        // Installed here, once the table exists, so that location rows use
        // DataLocationCellRenderer.
        installDelegatingRenderer();

        // Clear the model combo box.
        _modelToLinkCombo.removeAllItems();

        //  Select the first item unless something is already selected.
        if ((_forecastCombo.getSelectedIndex() == -1) && (_forecastCombo.getItemCount() > 0))
           {
            // With nothing selected, index 0 picks the base-data entry, which brings every project
            // run into the run combo.
            _forecastCombo.setSelectedIndex(0);
           }
    }


    /**
     * Wraps the tree column's delegate renderer in a DataLocationCellRenderer that keeps the old
     * one for fallback. It does so only when the table's tree renderer is a
     * JXTree.DelegatingRenderer; otherwise nothing changes.
     */
    private void 
    installDelegatingRenderer()
    {
        TreeCellRenderer cellRenderer = _locationTable.getTreeCellRenderer();
        if (cellRenderer instanceof JXTree.DelegatingRenderer)
        {
            JXTree.DelegatingRenderer nodeRenderer = (JXTree.DelegatingRenderer) cellRenderer;

            TreeCellRenderer tcr = nodeRenderer.getDelegateRenderer();
            nodeRenderer.setDelegateRenderer(new DataLocationCellRenderer(_locationTable, tcr));
            // Grid lines are turned on only on this path, so with any other tree renderer the
            // table keeps its default grid setting.
            _locationTable.setShowGrid(true, true);
        }
    }

}
