/*
 * Dialog that lets the user edit a start and an end date-time, without minutes, for gage
 * interpolation. The two panels and a button panel are stacked in one left-aligned column. A
 * GageInterpButtonListener attached to the buttons records cancellation through the static
 * setCanceled. Callers load and read the window with setTimeWindow and getTimeWindow, shown in the
 * current Watershed project's time zone.
 */
package client;

import com.rma.model.Project;

import hec.heclib.util.HecTime;

import hec2.rts.model.Watershed;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.TimeZone;

import rma.swing.ButtonCmdPanel;
import rma.swing.DateTimePanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

public class GageInterpDialog extends RmaJDialog
{

  public GageInterpDialog(Frame owner, boolean modal)
  {
    super(owner, modal);
    buildControls();
  }

  protected void buildControls()
  {
    getContentPane().setLayout(new GridBagLayout());
        
    setTitle("Gage Interp Time Window");

    // Start date-time row; minutes are turned off so only hour resolution is edited.
    _start = new DateTimePanel(1, "Start Date:", "Time:", "DDMMMYYYY");
    _start.setAllowsMinutes(false);
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.gridwidth = 1;
    constraints.weightx = 1.0D;
    constraints.weighty = 1.0D;
    // Each row hugs the left and stretches in width.
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = RmaInsets.insets(5, 5, 0, 5);
    getContentPane().add(_start, constraints);
    
    _end = new DateTimePanel(1, "End Date:", "Time:", "DDMMMYYYY");
    _end.setAllowsMinutes(false);
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 1;
    constraints.gridwidth = 1;
    constraints.weightx = 1.0D;
    constraints.weighty = 1.0D;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = RmaInsets.insets(5, 5, 0, 5);
    getContentPane().add(_end, constraints);
    
    _cmdPanel = new ButtonCmdPanel(12);
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 2;
    constraints.gridwidth = 1;
    constraints.weightx = 1.0D;
    constraints.weighty = 1.0D;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets = RmaInsets.insets(5, 5, 5, 5);
    getContentPane().add(_cmdPanel, constraints);
    
    // The listener gets the dialog itself so that it can set the cancel flag through setCanceled.
    _cmdPanel.addCmdPanelListener(new GageInterpButtonListener(this));
    // pack computes the layout before the dialog is positioned and sized to its preferred size.
    pack();
    setLocation();
    setSize(getPreferredSize());

  }
  
  public boolean isCanceled()
  {
    return _canceled;
  }

  public void setTimeWindow(HecTime start, HecTime end)
  {
    // Requires the current project to be a Watershed; any other project type makes this cast
    // throw.
    TimeZone tz = ((Watershed)Project.getCurrentProject()).getTimeZone();
    _start.setDateTime(start, tz);
    _end.setDateTime(end, tz);
  }
  
  /**
   * Fills the caller's HecTime objects in place from the first element of each panel's date-time;
   * a null argument is skipped.
   */
  public void getTimeWindow(HecTime start, HecTime end)
  {
    if(start != null)
      start.set(_start.getDateTime().element(0));
    if(end != null)
      end.set(_end.getDateTime().element(0));
  }
  
  private DateTimePanel _start;
  private DateTimePanel _end;
  private ButtonCmdPanel _cmdPanel;
  private boolean _canceled;

  /**
   * Static so that the button listener can set the flag; it returns the value just stored.
   */
  static boolean setCanceled(GageInterpDialog g, boolean flag)
  {
    return g._canceled = flag;
  }
}
