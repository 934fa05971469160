/*
 * Toggles the cumulative display of gridded data from a check box menu item. It finds the frame
 * that holds the item, falling back to the browser frame, gets that frame's DataVisTab and stores
 * the check state there. In a map window only that window's current grid is switched; otherwise
 * every map schematic on the browser frame's desktop is visited. Each grid that is switched moves
 * every visible TimeWindowEditor2 back to position zero. syncMenuItems copies a check state to the
 * matching menu item in other frames.
 */
package hec2.rts.action;

import client.RTS;
import hec2.rts.client.RtsFrame;
import client.RtsI18n;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.client.MapSchematic;
import com.rma.editors.TimeWindowEditor2;

import hec2.rts.map.RtsMapWindow;
import hec2.rts.plugins.java.impl.grid.map.GridSetGlyph;
import hec2.rts.ui.DataVisTab;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import rma.swing.RmaJDialog;
import rma.util.RMAUtil;

public class GriddedDataCumDisplayAction extends BrowserAction
{
 public GriddedDataCumDisplayAction()
	{
		super(RtsI18n.getI18n("GriddedData.CumDisplay.Menu"), null, "griddedDataCumDisplayAction");
		setNeedsProject(true);
	}

	public void actionPerformed(ActionEvent e)
	{
		RtsFrame rtsFrame;
		DataVisTab dataVis;

		Object src = e.getSource();
		Window window = null;

		// The source is later cast to JCheckBoxMenuItem, so the action expects to be fired by one;
		// this check only picks the window that owns the item.
		if ( src instanceof JMenuItem )
			window = RMAUtil.getWindow( (JMenuItem) src );

		JFrame frame = null;
		if ( window != null && window instanceof JFrame )
			frame = (JFrame) window;

		// For example, when the item sits in a dialog rather than a JFrame, the window is not a
		// JFrame and the browser frame is used.
		if ( frame == null )
			frame = RTS.getBrowserFrame();

		dataVis = null;
		// An RtsFrame supplies its tab directly, and other frames are looked up through
		// DataVisTab. Every JFrame is a Container, so the final else returns only when frame is
		// null.
		if (frame instanceof RtsFrame)
		{
			rtsFrame = (RtsFrame) frame;
			dataVis = rtsFrame.getDataVisTab();
		}
		else if (frame instanceof Container)
		{
			dataVis = DataVisTab.getDataVisTab(frame);
		}
		else
		{
			return;
		}

		GridSetGlyph grids;
		JCheckBoxMenuItem mi = (JCheckBoxMenuItem)e.getSource();

		grids = null;
		// The state is read from the item itself, which Swing has already toggled before it fires
		// the action.
		_isCumulativeDisplay = mi.isSelected();
		dataVis.setCumulativeDsiplay(_isCumulativeDisplay);


		// In a map window only its own map panel's grid changes; with no current grid the action
		// stops after the tab state has been updated.
		if(frame instanceof RtsMapWindow)
		{
			RtsMapWindow child = (RtsMapWindow)frame;
			grids = dataVis.getCurrentGrid(child.getMapPanel() );
			if (grids == null)
						return;

			grids.setCumulativeDisplay(mi.isSelected());
			_isCumulativeDisplay = mi.isSelected();
			// Every TimeWindowEditor2 that is visible is set back to position 0 once the grid's
			// mode has changed.
			List otherList = RmaJDialog.getOpenWindowsOfClass( TimeWindowEditor2.class );
			for (int j=0; j<otherList.size(); ++j)
			{
				TimeWindowEditor2 dialog = (TimeWindowEditor2) otherList.get( j );
				if (dialog.isVisible())
					dialog.setCurrentPosition(0);
			}
			return;
		}

		// Outside a map window, the browser frame is cast to RtsFrame and each schematic on its
		// desktop is visited. Schematics without a current grid are skipped; each of the others is
		// switched and resets the visible time window editors again.
		rtsFrame = (RtsFrame)Browser.getBrowserFrame();
		List mapSchematicList = rtsFrame.getDesktop().getMapSchematicList();
		for(Iterator it = mapSchematicList.iterator(); it.hasNext(); )
		{
			MapSchematic schematic = (MapSchematic)it.next();
			grids = dataVis.getCurrentGrid(schematic.getMapPanel());

			_isCumulativeDisplay = mi.isSelected();
			if (grids == null)
				continue;

			grids.setCumulativeDisplay(mi.isSelected());
			List otherList = RmaJDialog.getOpenWindowsOfClass( TimeWindowEditor2.class );
			for (int j=0; j<otherList.size(); ++j)
			{
				TimeWindowEditor2 dialog = (TimeWindowEditor2) otherList.get( j );
				if (dialog.isVisible())
				{
					dialog.setCurrentPosition(0);
				}
			}
		}
	}

	/**
	 * Copies mi's check state to the menu item for this action class in every other frame that has
	 * a DataVisTab and a JMenuBar. The item's action listeners are detached while setSelected runs
	 * and then reattached in the same order. The text and action read beforehand are then set back
	 * on the item.
	 */
	private void syncMenuItems(Frame frame, JCheckBoxMenuItem mi)
	{
		Frame[] frames = Frame.getFrames();
		for(int i=0;i<frames.length;i++)
		{
			Frame f = frames[i];
			if(f == frame)
				continue;

			// only bother with frames that have a DataVisTab associated with it
			DataVisTab dataVis = DataVisTab.getDataVisTab(f);
			if(dataVis == null)
				continue;

			JMenuBar menuBar = null;
			if(f instanceof JFrame)
				menuBar = ((JFrame)f).getJMenuBar();
			if(menuBar == null)
				continue;

			Component comp = RMAUtil.getComponentByAction(menuBar, this.getClass());
			if(comp == null)
				continue;

			JCheckBoxMenuItem ccbmi = (JCheckBoxMenuItem)comp;
			String txt = ccbmi.getText();
			Action action = ccbmi.getAction();
			ActionListener[] listeners = ccbmi.getActionListeners();
			// di-list the menu item
			for(int j=0;j<listeners.length;j++)
				ccbmi.removeActionListener(listeners[j]);

			ccbmi.setSelected(mi.isSelected());

			// re-list the menu item
			for(int j=0;j<listeners.length;j++)
				ccbmi.addActionListener(listeners[j]);

			ccbmi.setText(txt);
			ccbmi.setAction(action);
		}
	}

	/**
	 * Last check state read from the menu item, written on every invocation.
	 */
	private boolean _isCumulativeDisplay = false;
}
