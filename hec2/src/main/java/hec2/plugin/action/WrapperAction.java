package hec2.plugin.action;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * An action that shows another action's name, icon and tool tip and hands its work to it, so that
 * one action can sit in several menus and buttons, each with its own text.
 */
public class WrapperAction extends AbstractAction implements PropertyChangeListener
{
	private static final long serialVersionUID = 1L;

	private final Action _action;

	public WrapperAction(Action action) {
		_action = action;
		putValue(NAME, action.getValue(NAME));
		putValue(SMALL_ICON, action.getValue(SMALL_ICON));
		putValue(SHORT_DESCRIPTION, action.getValue(SHORT_DESCRIPTION));
		setEnabled(action.isEnabled());
		action.addPropertyChangeListener(this);
	}

	public Action getAction() {
		return _action;
	}

	public void actionPerformed(ActionEvent e) {
		_action.actionPerformed(e);
	}

	public void propertyChange(PropertyChangeEvent evt) {
		if ("enabled".equals(evt.getPropertyName())) {
			setEnabled(_action.isEnabled());
		}
	}
}
