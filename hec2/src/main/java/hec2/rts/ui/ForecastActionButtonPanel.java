package hec2.rts.ui;

import com.rma.client.BrowserAction;

import client.RtsI18n;
import hec2.rts.action.RtsBrowserAction;

import java.awt.GridLayout;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * The forecast tab's row of forecast buttons: new, open, save, save as, rename, import, restore
 * and archive. A right click lists the buttons so each can be hidden or shown.
 */
public class ForecastActionButtonPanel extends JPanel
{
	/** The button keys of the bundle and the tab's methods they run; the first two need no forecast. */
	private static final String[][] ACTIONS = {
		{ "New", "newForecastAction" }, { "Open", "openForecastAction" }, { "Save", "saveForecastAction" },
		{ "SaveAs", "saveForecastAsAction" }, { "Rename", "renameForecastAction" },
		{ "Import", "importForecastAction" }, { "Restore", "restoreForecastAction" },
		{ "Archive", "archiveForecastAction" } };

	private final List<Action> _actions = new ArrayList<Action>();
	private final List<JButton> _buttons = new ArrayList<JButton>();

	public ForecastActionButtonPanel(ForecastTab tab)
	{
		super(new GridLayout(0, 4, 5, 5));
		for (String[] a : ACTIONS)
		{
			// the main window's action of the id, so the button does what its menu item does
			Action action = BrowserAction.findAction("", a[1]);
			if (action == null)
			{
				action = new RtsBrowserAction(RtsI18n.getI18n("ForecastTab.Button." + a[0]), tab, a[1]);
			}
			_actions.add(action);
			JButton button = new JButton(action);
			_buttons.add(button);
			add(button);
		}
		addMouseListener(new ActionButtonPopupListener(this));
	}

	/** Enables the buttons that need an open forecast. */
	public void setForecastOpen(boolean open)
	{
		for (int i = 0; i < _actions.size(); i++)
		{
			if (!"newForecastAction".equals(ACTIONS[i][1]) && !"openForecastAction".equals(ACTIONS[i][1])
				&& !"importForecastAction".equals(ACTIONS[i][1]) && !"restoreForecastAction".equals(ACTIONS[i][1]))
			{
				_actions.get(i).setEnabled(open);
			}
		}
	}

	public List<Action> getActions()
	{
		return new ArrayList<Action>(_actions);
	}

	/** Lists the buttons, checked when shown, so the user hides or shows each. */
	public void rightClickAction(Point p)
	{
		JPopupMenu menu = new JPopupMenu();
		for (JButton button : _buttons)
		{
			JCheckBoxMenuItem item = new JCheckBoxMenuItem(button.getText(), button.isVisible());
			item.addActionListener(e -> {
				button.setVisible(item.isSelected());
				revalidate();
			});
			menu.add(item);
		}
		menu.show(this, p.x, p.y);
	}
}
