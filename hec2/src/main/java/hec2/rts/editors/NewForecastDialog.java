package hec2.rts.editors;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.ManagerProxy;
import com.rma.model.Project;
import com.rma.swing.RmaFileChooserField;

import hec.gui.NameDialog;
import hec.heclib.util.HecTime;

import client.ArchiveInfo;
import client.RtsI18n;
import client.RtsPreferences;
import hec2.rts.factories.NewForecastFactory;
import hec2.rts.model.Forecast;
import hec2.rts.model.ForecastRun;
import hec2.rts.model.ForecastRunTimeWindow;
import hec2.rts.model.NewForecastType;
import hec2.rts.model.Watershed;
import hec2.rts.ui.ForecastTab;
import hec2.rts.ui.ForecastTimeWindowPanel;

import java.awt.CardLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextArea;
import rma.swing.RmaJTextField;
import rma.swing.text.FilenameDocument;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

/**
 * Supply the information to create a new forecast.
 */
public class NewForecastDialog extends NameDialog
{
    private static final String NEW_FORECAST_PANEL = NewForecastType.NewForecast.toString();
    private static final String FROM_EXISTING_PANEL = NewForecastType.FromExistingForecast.toString();
    private static final String FROM_ARCHIVE_PANEL = NewForecastType.FromArchivedForecast.toString();
    private static final String FROM_IMPORTED_PANEL= NewForecastType.FromImportedForecast.toString();
    
    private static final String[] NEW_FORECAST_TYPES =
    {
        NEW_FORECAST_PANEL,
        FROM_EXISTING_PANEL,
        FROM_ARCHIVE_PANEL,
        FROM_IMPORTED_PANEL
    };
    
    /**
     * Exposes the protected createDialog method of JFileChooser.
     */
    public class AJFileChooser extends JFileChooser
    {
        public AJFileChooser(){super();}
        @Override
        public JDialog createDialog(java.awt.Component parent)
        {
            return super.createDialog(parent);
        }
    }
    
    /**
     * Shows the forecast folder derived from the dialog's name field.
     */
    public class ForecastFolderPanel extends JPanel
    {
        private RmaJTextField _folderFld;
        
        public ForecastFolderPanel()
        {
            super(new GridBagLayout());
            buildControls();
            addListeners();
        }
        
        protected void buildControls()
        {

            JLabel label = RtsI18n.getI18n("ForecastTab.Label.Folder").createJLabel();
            
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = 1;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.INSETS5505;
            
            add(label,gbc);
            
            _folderFld = new RmaJTextField();
            _folderFld.setEditable(false);
            label.setLabelFor(_folderFld);
            
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = RmaInsets.INSETS5505;
            
            add(_folderFld,gbc);
        }
        
        protected void addListeners()
        {
            NewForecastDialog.this._labelTxt.getDocument().addDocumentListener(new DocumentListener(){
                public void removeUpdate(DocumentEvent e)
                {
                    updateFolderField();}
                public void insertUpdate(DocumentEvent e)
                {
                    updateFolderField();
                }
                public void changedUpdate(DocumentEvent e){}
            });
        }
        
        protected void updateFolderField()
        {
            String folderName = NewForecastDialog.this._labelTxt.getText();
            
            if(!((RmaJTextField)NewForecastDialog.this._labelTxt).isModified() && folderName.length() > 14)
            {
                folderName = folderName.substring(0,15);
            }
            
            String folder = hec2.rts.script.Forecast.getForecastFolder(folderName);
            _folderFld.setText(folder);
        }
        
        public String getForecastFolder(HecTime start)
        {
            String folder = _folderFld.getText();
            if(RtsPreferences.useForecastLocationInWatershed())
                folder = com.rma.model.Project.getCurrentProject().getAbsolutePath(folder);
            return folder;
        }
    }
    
    /**
     * Selects the kind of new forecast; the card shown is looked up by the
     * selected NewForecastType's toString() value.
     */
    class SelectorPanel extends JPanel
    {
        private RmaJComboBox _createFromCombo;
        
        public SelectorPanel()
        {
            super(new GridBagLayout());
            buildControls();
            addListeners();
        }
        
        protected void buildControls()
        {
            JLabel label = RtsI18n.getI18n("NewForecastDlg.Label.SelectType").createJLabel();
            
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = 1;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.INSETS5505;
            
            add(label,gbc);
            Object[] types = new Object[]{NewForecastType.NewForecast, 
                                          NewForecastType.FromExistingForecast,
                                          NewForecastType.FromArchivedForecast,
                                          NewForecastType.FromImportedForecast };
            
            
            _createFromCombo = new RmaJComboBox(types);
            label.setLabelFor(_createFromCombo);
            
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = RmaInsets.INSETS5505;
            
            add(_createFromCombo,gbc);
        }
        
        public void setContinueForecast(boolean continueForecast)
        {
            if(continueForecast)
            {
                _createFromCombo.removeItem(NewForecastType.NewForecast);
                _createFromCombo.removeItem(NewForecastType.FromExistingForecast);
                _createFromCombo.removeItem(NewForecastType.FromImportedForecast);
            }
        }

        
        protected void addListeners()
        {
            _createFromCombo.addItemListener(new ItemListener(){
                public void itemStateChanged(ItemEvent e) 
                {
                    createFromComboAction();
                }
            });
        }
        
        protected void createFromComboAction()
        {
            Object item = _createFromCombo.getSelectedItem();
            if(item == NewForecastType.NewForecast)
            {
                NewForecastDialog.this._runPanel.fillPanel(NewForecastDialog.this._forecast);
            }
            ((CardLayout)_cardPanel.getLayout()).show(_cardPanel, item.toString());
        }

        /**
         * Selects the combo box item at the given index
         * @param i the index to select
         */
        public void setSelecteIndex(int i)
        {
            _createFromCombo.setSelectedIndex(i);
        }

        
        /**
         * Selects the item
         * @param item the forecast type to select
         */
        public void setSelectedType(NewForecastType item)
        {
            _createFromCombo.setSelectedItem(item);
        }
        
        /**
         * Gets the selected item type from the combo box
         * @return the selected item
         */
        public NewForecastType getForecastType()    
        {
            return (NewForecastType)_createFromCombo.getSelectedItem();
        }
    }
    
    /**
     * Shows a summary of the archive.info entry of the zip file selected in the file chooser.
     */
    public class ArchiveFileAccessory extends JPanel implements PropertyChangeListener
    {
        private RmaJTextField _forecastNameFld;
        private RmaJTextField _archivedByFld;
        private RmaJTextField _archivedDateFld;
        private RmaJTextArea _commentsFld;
        
        public ArchiveFileAccessory()
        {
            super(new GridBagLayout());
            buildControls();
        }
        
        protected void buildControls()
        {
            
            GridBagConstraints gbc = new GridBagConstraints();
            
            JLabel label = RtsI18n.getI18n("ArchiveFilePanel.Label.Comments").createJLabel();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.INSETS5505;
            
            add(label,gbc);
            
            _commentsFld = new RmaJTextArea(30,30);
            _commentsFld.setEditable(false);
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            gbc.weighty = 1.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.BOTH;
            gbc.insets = RmaInsets.INSETS5505;
            JScrollPane sp = new JScrollPane(_commentsFld);
            add(sp,gbc);
            
            label = RtsI18n.getI18n("ArchiveFilePanel.Label.ForecastName").createJLabel();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.INSETS5505;
            
            add(label,gbc);
            
            _forecastNameFld = new RmaJTextField();
            _forecastNameFld.setEditable(false);
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = RmaInsets.INSETS5505;
            
            add(_forecastNameFld,gbc);
            
            label = RtsI18n.getI18n("ArchiveFilePanel.Label.ArchivedBy").createJLabel();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.INSETS5505;
            
            add(label,gbc);
            
            _archivedByFld = new RmaJTextField();
            _archivedByFld.setEditable(false);
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = RmaInsets.INSETS5505;
            
            add(_archivedByFld,gbc);
            
            label = RtsI18n.getI18n("ArchiveFilePanel.Label.ArchivedDate").createJLabel();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.INSETS5505;
            
            add(label,gbc);
            
            _archivedDateFld = new RmaJTextField();
            _archivedDateFld.setEditable(false);
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = RmaInsets.INSETS5505;
            
            add(_archivedDateFld,gbc);
            
        }
        
        @Override
        public void propertyChange(PropertyChangeEvent e)
        {
            if(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(e.getPropertyName()))
            {
                File zipFile = (File)e.getNewValue();
                ZipFile zFile = null;
                try
                {
                    if(zipFile != null && zipFile.getName().toLowerCase().endsWith(".zip"))
                    {
                        zFile = new ZipFile(zipFile);
                        ZipEntry entry = zFile.getEntry("archive.info");
                        clearFields();
                        if(entry != null)
                        {
                            InputStream is = zFile.getInputStream(entry);
                            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                            String line = null;
                            while((line = reader.readLine()) != null)
                            {
                                String type = RMAIO.getType(line,":");
                                String param = RMAIO.getParam(line,":");
                                if("ForecastName".equalsIgnoreCase(type))
                                {
                                    _forecastNameFld.setText(param);
                                }
                                else if("ArchivedBy".equalsIgnoreCase(type))
                                {
                                    _archivedByFld.setText(param);
                                }
                                else if("ArchivedOn".equalsIgnoreCase(type))
                                {
                                    _archivedDateFld.setText(param);
                                }
                                else if("Comments".equalsIgnoreCase(type))
                                {
                                    _commentsFld.setText(param.replace('\u0001','\n'));
                                }
                            }                            
                        }
                        else
                        {
                            clearFields();
                        }
                    }
                    else
                    {
                        clearFields();
                    }
                }
                catch(IOException ex)
                {
                    System.out.println("propertyChange:error processing archive zip file "+zipFile.getAbsolutePath()+
                                       " Error:" + ex);
                    clearFields();
                }
                finally
                {
                    if(zFile != null)
                        try
                    {
                            zFile.close();
                    }
                    catch(IOException ex)
                    {
                    }
                }
            }
        }
        
        private void clearFields()
        {
            _forecastNameFld.clearPerformed();
            _archivedByFld.clearPerformed();
            _archivedDateFld.clearPerformed();
            _commentsFld.clearPerformed();
        }
    }
    
    /**
     * Selects the archive file a new forecast is created from.
     */
    public class ArchiveForecastPanel extends JPanel
    {
        private RmaFileChooserField _archiveFileFld;
        
        public ArchiveForecastPanel()
        {
            super(new GridBagLayout());
            buildControls();
            addListeners();
        }
        
        protected void buildControls()
        {
            JLabel label = RtsI18n.getI18n("ArchiveForecastDlg.Label.ArchiveFile").createJLabel();
            GridBagConstraints gbc = new GridBagConstraints();
            
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = 1;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.INSETS5505;
            
            add(label,gbc);
            
            _archiveFileFld = new RmaFileChooserField();
            ArrayList<RMAFilenameFilter> fonlyx = new ArrayList<RMAFilenameFilter>(1);
            _archiveFileFld.setFileChooserAccessory(new ArchiveFileAccessory());
            RMAFilenameFilter zipFilter = new RMAFilenameFilter("zip","Archive Files");
            _archiveFileFld.setSelectedFilter(zipFilter);
            fonlyx.add(zipFilter);
            _archiveFileFld.setFilters(fonlyx);
            label.setLabelFor(_archiveFileFld);
            
            ArchiveInfo ai = ((Watershed)Project.getCurrentProject()).getDefaultArchiveOptions();
            if(ai != null && ai.getArchiveFolder() != null)
            {
                _archiveFileFld.setDefaultPath(ai.getArchiveFolder());
            }
            
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            gbc.weighty = 1.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = RmaInsets.INSETS5505;
            
            add(_archiveFileFld,gbc);
        }
        
        protected void addListeners()
        {
            _archiveFileFld.addFileSelectedListener(e -> {
                if(_isContinue){updateForecastTimes();}
            });
        }

        /**
         * Reads the times and forecast name from the archive.info entry of the selected
         * zip file and applies them to the dialog.
         */
        protected void updateForecastTimes()
        {
            ZipFile zFile = null;
            String archiveFilename = _archiveFileFld.getText();
            if(archiveFilename != null && archiveFilename.toLowerCase().endsWith(".zip"))
            {
                File zipFile = new File(archiveFilename);
                if(zipFile.exists())
                {
                    try
                    {
                        zFile = new ZipFile(zipFile);
                        ZipEntry entry = zFile.getEntry("archive.info");
                        String etStr = null, stStr = null, fStr = null, endStr = null, fnStr=null;
                        if(entry != null)
                        {
                            InputStream is = zFile.getInputStream(entry);
                            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                            String line = null;
                            while((line = reader.readLine()) != null)
                            {
                                String type = RMAIO.getType(line,":");
                                String param = RMAIO.getParam(line,":");
                                if("ExtractTime".equalsIgnoreCase(type))
                                {
                                    etStr = param;
                                }
                                else if("SimulationTime".equalsIgnoreCase(type))
                                {
                                    stStr = param;
                                }
                                else if("ForecastTime".equalsIgnoreCase(type))
                                {
                                    fStr = param;
                                }
                                else if("EndTime".equalsIgnoreCase(type))
                                {
                                    endStr = param;
                                }
                                else if("ForecastName".equalsIgnoreCase(type))
                                {
                                    fnStr = param;
                                }
                            }                            
                            HecTime extractTime = new HecTime();
                            extractTime.set(etStr);
                            
                            HecTime simTime = new HecTime();
                            simTime.set(stStr);

                            HecTime forecastTime = new HecTime();
                            forecastTime.set(fStr);

                            HecTime endTime = new HecTime();
                            endTime.set(endStr);

                            ForecastRunTimeWindow tw = new ForecastRunTimeWindow();
                            tw.setEndTime(endTime);
                            tw.setStartTime(forecastTime);
                            tw.setLookbackTime(simTime);
                            tw.setExtractStartTime(extractTime);
                            _timeWindowPanel.setRunTimeWindow(tw);
                            if(fnStr != null)
                            {
                                NewForecastDialog.this.setName(fnStr);
                            }
                        }
                    }
                    catch(IOException ex)
                    {
                        System.out.println("propertyChange:error processing archive zip file "+zipFile.getAbsolutePath()+
                                           " Error:" + ex);
                    }
                    finally
                    {
                        if(zFile != null)
                            try
                        {
                                zFile.close();
                        }
                        catch(IOException ex)
                        {
                        }
                    }
                }
            }
        }
        
        public RmaFile getArchivedForecastFile()
        {
            String filename = _archiveFileFld.getPath();
            if(filename.isEmpty())
                return null;
            
            RmaFile file = FileManagerImpl.getFileManager().getFile(filename);
            return file;
        }
    }

    /**
     * Selects the forecast file (.frcst) a new forecast is imported from.
     */
    public class ImportForecastPanel extends JPanel
    {
        private RmaFileChooserField _importFileFld;
        final NewForecastDialog dialog = NewForecastDialog.this;
        
        public ImportForecastPanel()
        {
            super(new GridBagLayout());
            buildControls();
            addListeners();
        }
        
        protected void buildControls()
        {
            JLabel helpLabel = RtsI18n.getI18n("NewForecastDlg.Label.HelpImportForecast").createJLabel();
            
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.INSETS5505;
            
            add(helpLabel,gbc);
 
            
            JLabel label = RtsI18n.getI18n("NewForecastDlg.Label.ImportForecast").createJLabel();
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = 1;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets = RmaInsets.INSETS5505;
            
            add(label,gbc);
            
            _importFileFld = new RmaFileChooserField();
            
            String userPath = RMAIO.getDirectoryFromPath(Project.getCurrentProject().getProjectDirectory());
            _importFileFld.setDefaultPath(userPath);
            
            ArrayList<RMAFilenameFilter> fonlyx = new ArrayList<RMAFilenameFilter>(1);
            RMAFilenameFilter frcstFilter = new RMAFilenameFilter("frcst","Forecast Files");
            fonlyx.add(frcstFilter);
            _importFileFld.setFilters(fonlyx);
            _importFileFld.setSelectedFilter(frcstFilter);
            label.setLabelFor(_importFileFld);
            
            gbc.gridx = GridBagConstraints.RELATIVE;
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 1.0;
            gbc.weighty = 1.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = RmaInsets.INSETS5505;
            
            add(_importFileFld,gbc);
        }
        
        protected void addListeners()
        {
            _importFileFld.addFileSelectedListener(new ImportForecastFileListener(this));
        }

        static RmaFileChooserField getImportFileField(ImportForecastPanel panel)
        {
            return panel._importFileFld;
        }
        
        public RmaFile getImportedForecastFile()
        {
            String filename = _importFileFld.getPath();
            if(filename.isEmpty())
                return null;
            
            RmaFile file = FileManagerImpl.getFileManager().getFile(filename);
            return file;
        }
    }
            
    private ForecastRunSelectorPanel _runPanel;
    private ForecastFolderPanel _folderPanel;
    private Forecast _forecast;
    private ForecastTimeWindowPanel _timeWindowPanel;
    private String _defaultName;
    private SelectorPanel _selectorPanel;
    private JPanel _cardPanel;
    private JPanel  _newForecastPanel;
    private JPanel  _existingForecastPanel;
    private ArchiveForecastPanel _archivedForecastPanel;
    private ImportForecastPanel _importedForecastPanel;
    private RmaJTable _existingForecastTable;
    private JButton _selectExistingForecastBtn;
    private ForecastNameVerifier _nameVerifier;
    private boolean _isContinue;
    
    public NewForecastDialog(Frame parent, String title, boolean modal, Forecast forecast, boolean isContinue)
    {
        super(parent,title,true,2);
        _forecast = forecast;
        _isContinue = isContinue;
        addListeners();
        _selectorPanel.setContinueForecast(isContinue);
        HecTime simStart = NewForecastFactory.getDefaultForecastStart();
        ForecastTab.fillInRunTimeWindow(_forecast.getRunTimeWindow(),simStart);
        _timeWindowPanel.setForecast(_forecast);
        _timeWindowPanel.setContinueForecast(isContinue);
        if(_isContinue)
            setName("");
    }

    
  @Override
  protected void createControls(int buttons)
  {
      super.createControls(buttons);
    _runPanel = new ForecastRunSelectorPanel(null);
    _folderPanel = new ForecastFolderPanel();
    addAuxilaryPanel(_folderPanel);
      
    _selectorPanel = new SelectorPanel();
    addAuxilaryPanel(_selectorPanel);
      
    _timeWindowPanel = new ForecastTimeWindowPanel(false,true,true,false);
    _timeWindowPanel.addFocusListener(new ForecastNameFocusListener(this),0);
    _timeWindowPanel.setAllowTimeWindowPaste(true);
    addAuxilaryPanel(_timeWindowPanel);
      
    _cardPanel = new JPanel(new CardLayout());
    addAuxilaryPanel(_cardPanel,2.0, GridBagConstraints.BOTH);
    
    _newForecastPanel = new JPanel(new GridBagLayout());
    _cardPanel.add(NEW_FORECAST_PANEL,_newForecastPanel);
    ((CardLayout)_cardPanel.getLayout()).show(_cardPanel, NEW_FORECAST_PANEL);
    
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1.0;
    gbc.weighty = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.INSETS5505;
    
    _newForecastPanel.add(_runPanel,gbc);
    
    GridBagLayout gbl = (GridBagLayout)getContentPane().getLayout();
    gbc = gbl.getConstraints(_compPanel);
    gbc.weighty = 2.0;
    gbc.fill = GridBagConstraints.BOTH;
    gbl.setConstraints(_compPanel,gbc);
    
    _existingForecastPanel = new JPanel(new GridBagLayout());
    _cardPanel.add(FROM_EXISTING_PANEL,_existingForecastPanel);
    String[] columnNames =
    {
        RtsI18n.getI18n("NewForecastDlg.Column.ForecastName").getText(),
        RtsI18n.getI18n("NewForecastDlg.Column.ForecastDesc").getText()
    };
    
    _existingForecastTable = new RmaJTable(this,columnNames)
    {
        @Override
        public boolean isCellEditable(int row, int col){return false;}
    };
    _existingForecastTable.setCellSelectionEnabled(false);
    _existingForecastTable.setRowSelectionAllowed(true);
    
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1.0;
    gbc.weighty = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.INSETS5505;
    
    _existingForecastPanel.add(_existingForecastTable.getScrollPane(),gbc);
    
    _selectExistingForecastBtn = RtsI18n.getI18n("NewForecastDlg.Button.SelectForecast").createJButton();
    _selectExistingForecastBtn.setEnabled(false);
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.gridy = GridBagConstraints.RELATIVE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 0.0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.SOUTH;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    
    _existingForecastPanel.add(_selectExistingForecastBtn,gbc);
    
    populateExistingForecasts();
    
    _archivedForecastPanel = new ArchiveForecastPanel();
    _cardPanel.add(FROM_ARCHIVE_PANEL,_archivedForecastPanel);
    
    _importedForecastPanel = new ImportForecastPanel();
    _cardPanel.add(FROM_IMPORTED_PANEL, _importedForecastPanel);
    
      setNameFieldDocument(new FilenameDocument());
      _folderPanel.addListeners();
      setSize(400,550);
      
      _cmdOK.addActionListener(new NewForecastSaveListener(this));
  }
  
    protected void addListeners()
    {
        _existingForecastTable.getSelectionModel().addListSelectionListener(e -> updateSelectButtonAction());
        _nameVerifier = new ForecastNameVerifier(this);
        _labelTxt.setInputVerifier(_nameVerifier);
        _labelTxt.addFocusListener(new ForecastNameFocusListener2(this));
        _selectExistingForecastBtn.addActionListener(e -> selectExistingForecastAction());
    }
  
    public ForecastRunTimeWindow getRunTimeWindow()
    {
        return _timeWindowPanel.getRunTimeWindow();
    }
    
    private void populateExistingForecasts()
    {
        _existingForecastTable.deleteCells();
        List forecastManagers = Project.getCurrentProject().getManagerProxyListForType(hec2.rts.model.Forecast.class);
        for(int i = 0; i < forecastManagers.size(); i++)
        {
            ManagerProxy proxy = (ManagerProxy)forecastManagers.get(i);
            Vector rowData = new Vector(2);
            rowData.add(proxy);
            rowData.add(proxy.getDescription());                        
            _existingForecastTable.appendRow(rowData);
        }
    }
    
    protected void updateSelectButtonAction()
    {
        int selectedRow = _existingForecastTable.getSelectedRow();
        _selectExistingForecastBtn.setEnabled(selectedRow > -1);
    }
    
    protected void selectExistingForecastAction()
    {
        int selectedRow = _existingForecastTable.getSelectedRow();
        if(selectedRow == -1)
        {
            updateSelectButtonAction();
            return;
        }
        ManagerProxy proxy = (ManagerProxy)_existingForecastTable.getValueAt(selectedRow,0);
        if(proxy == null)
            return;
        
        Forecast selectedForecast = (Forecast)proxy.loadManager();
        _timeWindowPanel.fillPanelFrom(selectedForecast);
        _runPanel.fillPanelFrom(selectedForecast);
    }

    protected void selectExistingForecast(ManagerProxy proxy)
    {
        if(proxy == null)
            return;
        
        int rowCount = _existingForecastTable.getRowCount();
        for(int i = 0; i < rowCount; i++)
        {
            ManagerProxy tmp = (ManagerProxy)_existingForecastTable.getValueAt(i,0);
            if(proxy.equals(tmp))
            {
                _existingForecastTable.updateSelection(i,0,true,false); 
                return;
            }
        }
    }
    protected void updateStartTime()
    {
        if(_timeWindowPanel.isModified())
            return;
        String val = _labelTxt.getText();
        String dateFormat = "[0-9][0-9]\\.[0-9][0-9]\\.[0-9][0-9][0-9][0-9]-[0-9][0-9][0-9][0-9]";
        Pattern fmtPat = Pattern.compile(dateFormat);
        
        Matcher m = fmtPat.matcher(val);
        if(m.matches())
        {
            String monStr = val.substring(0,2);
            String dayStr = val.substring(3,5);
            String yrStr = val.substring(6,10);
            String timeStr = val.substring(11);
            
            HecTime start = new HecTime();
            start.set(monStr+"/"+dayStr+"/"+yrStr,timeStr);
            ForecastTab.fillInRunTimeWindow(_forecast.getRunTimeWindow(),start);
            _timeWindowPanel.setForecast(_forecast);
            
        }
    }
    
    protected void updateForecastName()
    {
        if(_labelTxt.getText().length() == 0)
        {
            _labelTxt.setText(_defaultName);
            _folderPanel.updateFolderField();
        }
    }
    
    protected void updateForecastName(HecTime time)
    {
        if(!time.isDateDefined())
            return;
        
        StringBuilder sb = new StringBuilder();
        String mon = zeroPad(String.valueOf(time.month()));
        String day = zeroPad(String.valueOf(time.day()));
        String yr = String.valueOf(time.year());
        String tm = zeroPad(String.valueOf(time.hour()));
        sb.append(yr);
        sb.append(".");
        sb.append(mon);
        sb.append(".");
        sb.append(day);
        sb.append("-");
        sb.append(tm);
        sb.append("00");
        SimpleDateFormat ft = new SimpleDateFormat("zzz");
        
        ft.setTimeZone(Project.getCurrentProject().getTimeZone());
        sb.append(" ");
        sb.append(ft.format(new Date()));
        
        _labelTxt.setText(sb.toString());
    }
    
    private static String zeroPad(String str)
    {
        if(str.length() < 2)
            str = "0".concat(str);
        return str;
    }
    
    @Override
    public void setVisible(boolean visible)
    {
        if(visible)
        {
            _runPanel.fillPanel(_forecast);
        }
        super.setVisible(visible);
    }
    
    public List<ForecastRun> getSelectedForecastRuns()
    {
        return _runPanel.getSelectedForecastRuns();
    }
    
    private boolean areSelectedRunsValid()
    {
        return _runPanel.areSelectedForecastRunsValid();
    }
    
    public String getForecastFolder()
    {
        return _folderPanel.getForecastFolder(_timeWindowPanel.getForecastStartTime());
    }

    @Override
    public void setName(String name)
    {
        super.setName(name);
        _defaultName = name;
        if(_folderPanel != null)
        {
            _folderPanel.updateFolderField();
        }
    }
    
    public NewForecastType getForecastType()
    {
        return _selectorPanel.getForecastType();
    }

    public ManagerProxy getExistingForecastProxy()
    {
        int row = _existingForecastTable.getSelectedRow();
        if(row == -1)
            return null;
        ManagerProxy tmp = (ManagerProxy)_existingForecastTable.getValueAt(row,0);
        
        if(tmp != null)
        {
            return tmp;
        }
        return null;
    }
    
    public RmaFile getArchivedForecastFile()
    {
        return _archivedForecastPanel.getArchivedForecastFile();
    }

    public RmaFile getImportedForecastFile()
    {
        return _importedForecastPanel.getImportedForecastFile();
    }
    
    @Override
    protected boolean isValidData()
    {
      if(!super.isValidData()) {return false;}
    
      //verify that there isn't a folder name collision.
      String path = getForecastFolder();
      if(FileManagerImpl.getFileManager().fileExists(path))
      {
        JOptionPane.showMessageDialog(NewForecastDialog.this, 
            RtsI18n.getI18n("NewForecastDlg.Msg.ExistingFolder").format(path),
            RtsI18n.getI18n("NewForecastDlg.Msg.ExistingFolder.Title").getText(), 
            JOptionPane.WARNING_MESSAGE);
        return false;
      }
      
      NewForecastType type = getForecastType();
      
      switch(type)
      {
      default:
          break;
      case NewForecast:
          if(!areSelectedRunsValid()) {return false;}
          List<ForecastRun> runs = getSelectedForecastRuns();
          if(runs == null || runs.isEmpty())
          {
              JOptionPane.showMessageDialog(this,
                                            RtsI18n.getI18n("ForecastRunSelector.Msg.NoRunsSelected").getText(),
                                            RtsI18n.getI18n("ForecastRunSelector.Msg.NoRunsSelected.Title").getText(),
                                            JOptionPane.WARNING_MESSAGE);
              
              return false;
          }
          break;
      case FromExistingForecast:
          if(getExistingForecastProxy() == null) {return false;}
          break;
      case FromArchivedForecast:
      {
          RmaFile archiveFile = getArchivedForecastFile();
          if(archiveFile == null || !archiveFile.exists())
          {
              if(archiveFile == null)
              {
                  JOptionPane.showMessageDialog(this,
                                                RtsI18n.getI18n("ContinueForecastDlg.Msg.NoFileSelected.Msg").format(path),
                                                RtsI18n.getI18n("ContinueForecastDlg.Msg.NoFileSelected.Title").getText(),
                                                JOptionPane.INFORMATION_MESSAGE);
              }
              return false;
          }
      }
      break;
      case FromImportedForecast:
      {
          RmaFile importFile = getImportedForecastFile();
          if(importFile == null || !importFile.exists())
          {
              JOptionPane.showMessageDialog(this,
                      RtsI18n.getI18n("ImportForecastDlg.Msg.NoFileSelected.Msg").format(path),
                      RtsI18n.getI18n("ImportForecastDlg.Msg.NoFileSelected.Title").getText(),
                      JOptionPane.INFORMATION_MESSAGE);
              return false;
          }
      }
      }
      
    if(!_timeWindowPanel.isValidTimes()) {return false;}

      return true;
    }
    
    @Override
    public void setExistingNames(List names)
    {
        super.setExistingNames(names);
    }

    // Accessors used by the dialog's helper classes in this package.
    static SelectorPanel getSelectorPanel(NewForecastDialog dialog)
    {
        return dialog._selectorPanel;
    }

    static ForecastRunSelectorPanel getRunPanel(NewForecastDialog dialog)
    {
        return dialog._runPanel;
    }

    static Forecast getForecast(NewForecastDialog dialog)
    {
        return dialog._forecast;
    }

    static ForecastTimeWindowPanel getTimeWindowPanel(NewForecastDialog dialog)
    {
        return dialog._timeWindowPanel;
    }

    static ForecastNameVerifier getNameVerifier(NewForecastDialog dialog)
    {
        return dialog._nameVerifier;
    }
}
