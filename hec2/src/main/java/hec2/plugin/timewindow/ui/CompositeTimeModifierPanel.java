package hec2.plugin.timewindow.ui;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;

import hec2.plugin.timewindow.GenericSetable;
import hec2.plugin.timewindow.modifier.CompositeTimeWindowModifier;

import java.awt.GridLayout;

import javax.swing.BorderFactory;

/**
 * Edits a time window adjustment: one time filter for the window's start and one for its end.
 */
class CompositeTimeModifierPanel extends AbstractEditorPanel
{
	private static final long serialVersionUID = 1L;

	private final TimeFilterPanel _startPanel = new TimeFilterPanel();
	private final TimeFilterPanel _endPanel = new TimeFilterPanel();

	CompositeTimeModifierPanel() {
		setLayout(new GridLayout(2, 1, 0, 5));
		_startPanel.setBorder(BorderFactory.createTitledBorder("Start"));
		_endPanel.setBorder(BorderFactory.createTitledBorder("End"));
		add(_startPanel);
		add(_endPanel);
	}

	public String getTabname() {
		return null;
	}

	public void fillPanel(NamedType object) {
		if (object instanceof CompositeTimeWindowModifier) {
			CompositeTimeWindowModifier modifier = (CompositeTimeWindowModifier) object;
			_startPanel.fillPanel(modifier.getStartFilter());
			_endPanel.fillPanel(modifier.getEndFilter());
		}
	}

	/** Hands the adjustment built from both filters to a settable target. @return false for any other target */
	@SuppressWarnings("unchecked")
	public boolean savePanel(NamedType object) {
		if (!(object instanceof GenericSetable)) {
			return false;
		}
		((GenericSetable<Object>) object).set(new CompositeTimeWindowModifier(_startPanel.buildTimeFilter(), _endPanel.buildTimeFilter()));
		return true;
	}
}
