package hec2.rts.ui;

import com.rma.client.Browser;
import com.rma.model.Project;

import hec.lang.a.Scriptable;

import hec2.rts.client.RtsFrame;

import java.awt.EventQueue;
import java.awt.LayoutManager;

import org.jdom.Document;
import org.jdom.Element;

import rma.swing.EnabledJPanel;
import rma.util.lookup.Lookup;
import rma.util.lookup.Lookups;
import rma.util.lookup.ProxyLookup;

/**
 * Abstract class that provides protected methods to load and save state
 * 
 */
public abstract class AbstractRtsTab extends EnabledJPanel implements RtsTab {
    private boolean _modified = false;
    /**
     * the icon combo panel for this tab
     */
    protected RtsIconComboboxPanel _iconComboBoxesPanel;

    // Set while a watershed is being closed.
    protected boolean _closingWatershed = false; 

    /**
     * Default Constructor
     */
    public AbstractRtsTab()
    {
    }

    /**
     * Construct a RtsTab with the specified layout manager.
     * 
     * @param layout
     */
    public AbstractRtsTab(LayoutManager layout)
    {
        super(layout);
    }

	Lookup mLookup = null;

	@Override
	public Lookup getLookup() {
		// The lookup is built on the first call and cached, so later calls return the same
		// instance holding this tab.
		if (mLookup == null) {
			mLookup = new ProxyLookup(new Lookup[] {
				Lookups.fixed(new Object[] {
					new hec2.rts.ui.iconmode.RtsTabIconMode(this),
					this,
				}),
			});
		}
		return mLookup;
	}
    /**
     * Registers a static project listener for this tab.
     */
    protected void addListeners() {
    	// Each call registers a new static listener, so calling this twice registers two
    	// listeners.
    	Project.addStaticProjectListener(new WatershedTabListener(this));
    }

    /**
     * Return a clone of this tab.
     * 
     * @return
     */
    @Override
    public abstract RtsTab clone();

    /**
     * True if this tab is modified false otherwise.
     * 
     * @return
     */
    public boolean isModified() {
        return _modified;
    }

    /**
     * Programmatically set the modification and notify the frame.
     * 
     * @param modified
     */
    public void setModified(boolean modified)
    {
        // The flag is stored before the frame is told, so the frame sees the new value if it calls
        // isModified. The cast assumes the browser frame is an RtsFrame and throws
        // ClassCastException otherwise.
        _modified = modified;
        ((RtsFrame) Browser.getBrowserFrame()).setTabModified(this, _modified);
    }

    /**
     * Notification that this tab is being opened for viewing.
     */
    @Override
    public void modeOpening() {
        // By default do nothing.
    }

    /**
     * @return Panel that all the icons groups will be added to
     */
    public RtsIconComboboxPanel getIconComboPanel()
    {
        return _iconComboBoxesPanel;
    }

    /**
     * Notification that this tab is being closed and it's state needs to be
     * saved.
     * 
     */
    public void saveState(Element show_params_node) {
        // By default do nothing.
    }

    /**
     * Notification that this tab has been opened. Its state needs to be
     * restored.
     * 
     */
    public void loadState(Document project_doc) {
        // By default do nothing.
    }

    /**
     * Update action listener for when watersheds are being opened.
     */
    @Override
	public void watershedOpened() {
		// The update is queued on the event dispatch thread, so this method returns before it
		// runs.
		EventQueue.invokeLater(new TabSyncTask(this));
	}

    @Scriptable
	abstract public void updatePlotIcons();


}
