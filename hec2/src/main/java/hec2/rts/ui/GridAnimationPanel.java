package hec2.rts.ui;

import com.rma.animation.event.DateProgressListener;
import com.rma.animation.model.DatesHolder;
import com.rma.editors.TimeWindowEditor2;
import com.rma.model.Project;

import hec.heclib.util.HecTime;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;
import java.util.TimeZone;

import rma.services.ServiceLookup;
import rma.swing.RmaInsets;
import rma.swing.RmaJLabel;
import rma.swing.RmaJPanel;

/**
 * GridAnimationPanel.
 * Adds a title and display time zone support and removes the menubar from TimeWindowEditor2
 *
 */

public class GridAnimationPanel extends TimeWindowEditor2
{

	private RmaJLabel _panelTitle;
	private TimeZone _timeZone;	
	/**
	 * Fast forward starts with a step size of 1.
	 */
	public GridAnimationPanel(Frame parent, List dateProgressListeners, String title)
	{
		super(parent, dateProgressListeners, title);
		_buttonPanel.setFfStepSize(1);
	}
	

	/**
	 * Override in order to add a panel for the extra components
	 * @see TimeWindowEditor2
	 */
	@Override
	protected void buildControls() 
	{
		RmaJPanel panelTop = new RmaJPanel();
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridwidth = 5;
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = RmaInsets.INSETS5555;

        _panelTitle = new RmaJLabel();

        // Set before super.buildControls() so the base controls go into this GridBagLayout.
        this.getContentPane().setLayout(new GridBagLayout());

		super.buildControls();

		panelTop.add(_panelTitle, constraints);

		// These labels exist only after super.buildControls(), so they are removed after it.
		this.getContentPane().remove(_startLbl);
		this.getContentPane().remove(_endLbl);
		this.getContentPane().add(panelTop, constraints);
		this.getContentPane().setEnabled(false);

		// Get rid of date set in _selectedLbl in the controlPanel
		_selectedLbl.setText(null);
		// The title panel takes the place the menu bar had.
		this.getContentPane().remove(this.getJMenuBar());
		addListeners();
	}
	
	/**
	 * Sets the delay time between images in ms and request a specific fast forward stepped delay
	 * @param delay Delay time between images in ms
	 * @param stepSize Number of steps to move between each animation update during a fast forward play
	 * @param ffDelay Time between each stepped animation update when fast forwarding
	 */
	public void setDelay(int delay, int stepSize, int ffDelay){
		_buttonPanel.setPlayDelay(delay);
		_buttonPanel.setFfDelay(ffDelay);
		_buttonPanel.setFfStepSize(stepSize);
	}
	
	/**
	 * Sets the delay time between images in ms
	 * @param delay Delay time between images in ms
	 */
	public void setPlayDelay(int delay) {
		_buttonPanel.setPlayDelay(delay);
	}
	
	/**
	 * Sets the time delay in ms between steps while fast forwarding
	 * @param delay Delay time between steps while fast forwarding in ms
	 */
	public void setFastForwardDelay(int delay) {
		_buttonPanel.setFfDelay(delay);
	}

	/**
	 * Set the number of steps to move between each animation update during a fast forward play.
	 * This value is set to 1 by default.
	 * @param stepSize Number of steps to move between each animation update during a fast forward play.
	 */
	public void setFastForwardStepSize(int stepSize){
		_buttonPanel.setFfStepSize(stepSize);
	}

	/**
	 * 
	 * Override to sync increments between views
	 */
	@Override
	public void addDateProgressListener(DateProgressListener l) {
		super.addDateProgressListener(l);
		// A DatesHolder listener imposes its time increment on this editor; the last one added
		// wins.
		if (l instanceof DatesHolder){
			DatesHolder dh = (DatesHolder)l;
			setTimeIncrement(dh.getTimeIncrement(), dh.getIncrementMultiplier());
		}
	}

	
	/**
	 * A null zone means the display service's zone. The label is refreshed only with an open
	 * project, since the conversion reads that project's zone.
	 */
	public void updateTimeZone(TimeZone tz) {
		_timeZone = tz;
		if (Project.hasOpenProject())
			updateCurrentLabelAction();
	}
	
    @Override
    protected void updateCurrentLabelAction() 
    {    	
		super.updateCurrentLabelAction();
    	// The base class fills the label in the project's zone; the text is reparsed and shown in
    	// the display zone. Null text, as set in buildControls(), is left alone.
    	String date = _selectedLbl.getText();
    	if (date != null) 
    	{
    		HecTime time = new HecTime(date);
    		toDisplayTimeZone(time);
    		_selectedLbl.setText(time.toString());
    	}
    }

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		_slider.setEnabled(enabled);
		_buttonPanel.setEnabled(enabled);
		_cmdPanel.setEnabled(enabled);
		_selectedLbl.setVisible(enabled);
	}

	public void setGridTitle(String title)
	{
		_panelTitle.setText(title);    	
	}

    private void toDisplayTimeZone(HecTime time) {
		TimeZone desired = _timeZone != null ? _timeZone : ServiceLookup.getTimeZoneDisplayService().getTimeZone();
		TimeZone current = Project.getCurrentProject().getTimeZone();
		if (!desired.equals(current)) {
			HecTime.convertTimeZone(time, current, desired);
		}
	}

	@Override
	public void updateTimes(HecTime start, HecTime end) 
	{
		boolean changed = false;
		if (start != null && start.isDefined())
		{
			setStartDate(start);
			changed = true;
		}
		if (end != null && end.isDefined())
		{
			setEndDate(end);
			changed = true;
		}
		// Only when both bounds are defined is the current date reset: to end if it is past end,
		// otherwise to start, even if it was in range.
		if (start != null && start.isDefined() && end != null && end.isDefined())
		{
			_slider.setValueIsAdjusting(true);
			HecTime currentTime = getCurrentDate();
			if (currentTime.isDefined())
			{
				if (currentTime.greaterThan(end))
					setCurrentDate(end);
				else
					setCurrentDate(start);
			}
			else
				setCurrentDate(start);
		}
		// Always true when the slider was marked adjusting above, so the flag is always released.
		// With only one bound given, the current date is kept.
		if (changed)
		{
	        fillForm();
			_slider.setValueIsAdjusting(false);
		}
	}
}
