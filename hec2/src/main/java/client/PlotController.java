package client;

import com.rma.client.Browser;

import hec.gfx2d.G2dDialog;
import hec.gfx2d.PlotLayout;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaNavigationPanel;
import rma.swing.list.RmaListModel;

/**
 * <p>Title: PlotController</p>
 * <p>Description: Creates a Non-Modal Dialog that is used to layout a G2DDialog as defined by a PlotLayout</p>
 *
 */
public class PlotController extends RmaJDialog  {

    /**
     * _title - The Title of the Dialog
     */
    private String _title;

    private JButton _toBeginBtn;

    /**
     * _navPanel - The Navigation Panel
     */
    private RmaNavigationPanel _navPanel;

    /**
     * _btnCmdPanel - Panel containing the command buttons
     */
    private ButtonCmdPanel _btnCmdPanel;

    /**
     * _plotWindow - The Non-Modal Plot Window
     */
    private G2dDialog _plotWindow;

    /**
     * _plotLayouts - List of LayoutItems used to load the JComboBox
     */
    private List<LayoutItem> _plotLayouts = new ArrayList<LayoutItem>();

    /**
     * _plotLayoutCombo - The JComboBox containing the PlotLayouts
     */
    private RmaJComboBox _plotLayoutCombo;

    /**
     * _plotAlwaysOnTop -- Should the plot stay on top even if not the active window
     */
    private boolean _plotAlwaysOnTop;

    /**
     * Default constructor
     */
    public PlotController() {
        // Parents the dialog on the browser frame.
        this(Browser.getBrowserFrame());
    }

    public PlotController(Frame frame) {
        super(frame);
        buildControls();
        addListeners();
        pack();
        setLocationRelativeTo(getParent());
        // Runs after pack and centring, so a saved size and location override those defaults.
        restoreWindowSize();
    }

    /**
     * buildControls - Lays out and builds the Swing Components of the Panel
     */
    protected void buildControls() {
        getContentPane().setLayout(new GridBagLayout());
        // The default close does nothing. Hiding through setVisible(false) is what saves both
        // window sizes.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // Create title
        _title = RtsI18n.getI18n("PlotController.Title").getText();
        setTitle(_title);
        // Start controls
        JLabel label = RtsI18n.getI18n("PlotController.Label.Plot").createJLabel();
        GridBagConstraints myCons = new GridBagConstraints();
        myCons.gridx = GridBagConstraints.RELATIVE;
        myCons.gridy = GridBagConstraints.RELATIVE;
        myCons.gridwidth = 1;
        myCons.weightx = 0;
        myCons.weighty = 0;
        myCons.anchor = GridBagConstraints.NORTHWEST;
        myCons.fill   = GridBagConstraints.NONE;
        myCons.insets = RmaInsets.INSETS5505;
        getContentPane().add(label,myCons);
        _plotLayoutCombo = new RmaJComboBox();

        myCons = new GridBagConstraints();
        myCons.gridx = GridBagConstraints.RELATIVE;
        myCons.gridy = GridBagConstraints.RELATIVE;
        myCons.gridwidth = 1;
        myCons.weightx = 1;
        myCons.weighty = 0;
        myCons.anchor = GridBagConstraints.NORTHWEST;
        myCons.fill   = GridBagConstraints.HORIZONTAL;
        myCons.insets = RmaInsets.INSETS5505;
        getContentPane().add(_plotLayoutCombo,myCons);
        // Nav Panel
        _navPanel = new RmaNavigationPanel();
        myCons = new GridBagConstraints();
        myCons.gridx = GridBagConstraints.RELATIVE;
        myCons.gridy = GridBagConstraints.RELATIVE;
        myCons.gridwidth = GridBagConstraints.REMAINDER;
        myCons.weightx = 0;
        // A tiny vertical weight gives this row all spare height, since every other row has zero
        // weight. The rows stay packed at the top instead of being centred.
        myCons.weighty = 1.0E-3;
        myCons.anchor = GridBagConstraints.NORTHEAST;
        myCons.fill   = GridBagConstraints.NONE;
        myCons.insets = RmaInsets.INSETS5505;
        getContentPane().add(_navPanel,myCons);
        // CmdPanel
        _btnCmdPanel = new ButtonCmdPanel(256);
        myCons = new GridBagConstraints();
        myCons.gridx = GridBagConstraints.RELATIVE;
        myCons.gridy = GridBagConstraints.RELATIVE;
        myCons.gridwidth = GridBagConstraints.REMAINDER;
        myCons.weightx = 1;
        myCons.weighty = 0;
        myCons.anchor  = GridBagConstraints.NORTHWEST;
        myCons.fill   = GridBagConstraints.HORIZONTAL;
        myCons.insets = RmaInsets.INSETS5555;
        getContentPane().add(_btnCmdPanel,myCons);
    }
    /**
     * addListeners - Adds Listeners to Swing Components
     */
    private void addListeners() {
        _btnCmdPanel.addCmdPanelListener(new PlotCloseListener(this));
        _plotLayoutCombo.addItemListener(new PlotSelectionListener(this));
        addWindowListener(new PlotWindowAdapter(this));
    }


    /**
     * closeWindow - Closes the dialog and the plot window
     */
    protected void closeWindow() {
        // Hiding the dialog first saves both window sizes, including the plot window's, while the
        // plot window is still showing.
        setVisible(false);
        closePlotWindow();
    }

    /**
     * closePlotWindow - Closes the G2dDialog Non-Modal Plot Window
     */
    private void closePlotWindow() {
        if(_plotWindow != null){
            _plotWindow.setVisible(false);
        }
    }

    /**
     * plotSelected - Called when a new layout is selected from the combo box,
     * Configures the plot window to display the selected layout
     * @param index int- The index that has been selected
     * @return boolean - True if the plot selection was successful
     */
    protected boolean plotSelected(int index) {
        // Get Layout
        LayoutItem item =  (LayoutItem) _plotLayoutCombo.getItemAt(index);
        PlotLayout layout = item.layout;
        // Configure plot window
        if(_plotWindow == null){
            _plotWindow = new G2dDialog();
        }
        // Reconfigured on every selection, even when the window is already showing.
        _plotWindow.configurePlotLayout(layout);
        _plotWindow.setTitle(layout.getTitle());
        // Show Plot window
        if(!_plotWindow.isVisible()){
            // Always-on-top and the saved size and location are applied only when the window goes
            // from hidden to shown.
            _plotWindow.setVisible(true);
            _plotWindow.setAlwaysOnTop(_plotAlwaysOnTop);
            // Stored under the dialog title plus "-plot", the same key used when saving in
            // setVisible.
            Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(_plotWindow,_title + "-plot");
        }
        // Bring the plot window to the front
        _plotWindow.toFront();
        // return that selection was successfull
        return true;
    }

    /**
     * Takes effect the next time the plot window is shown from hidden, not while it is visible.
     */
    public void setPlotAlwaysOnTop(boolean plotAlwaysOnTop){
        _plotAlwaysOnTop = plotAlwaysOnTop;
    }

    public boolean isPlotAlwaysOnTop(){
        return _plotAlwaysOnTop;
    }
    /**
     * restoreWindowSize - Sets the location and size of the window to the
     * previous state
     */
    private void restoreWindowSize() {
        Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(this,_title);
    }

    /**
     * setVisible - Toggles the Dialog from being visible
     * @param val - displays dialog if true
     */
    public void setVisible(boolean val) {
        if(!val){
            // Saved under the same keys used when restoring, so the next show reopens in place.
            Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this, _title);
            if(_plotWindow != null){
                // The plot window is saved only if it has ever been created.
                Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(_plotWindow,_title + "-plot");
            }
        }else{
            // A new model is built from the layout list on every show. Layouts added while visible
            // appear only after the next show.
            RmaListModel myModel = new RmaListModel(false,_plotLayouts);
            _plotLayoutCombo.setModel(myModel);
             _navPanel.fillForm(_plotLayoutCombo);
            //select first plot
            if(myModel.size() > 0){
                // Queued rather than run now, so the first selection happens later on the event
                // thread rather than while the model is being set up.
                EventQueue.invokeLater(new SelectFirstTabTask(this));
            }
        }
        super.setVisible(val);
    }
    /**
     * addPlotLayout - Adds a Plot Layout to the list
     * @param layout - PlotLayout to add
     */
    public void addPlotLayout(PlotLayout layout){
        // Null layouts are ignored silently.
        if(layout == null){
            return;
        }
        _plotLayouts.add (new LayoutItem(this, layout) );
    }

    /**
     * getPlotLayoutCombo - Gives the listeners access to the layout combo box
     */
    static RmaJComboBox getPlotLayoutCombo(PlotController controller) {
        return controller._plotLayoutCombo;
    }
}
