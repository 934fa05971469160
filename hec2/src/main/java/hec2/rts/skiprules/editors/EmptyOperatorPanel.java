package hec2.rts.skiprules.editors;

import hec2.rts.skiprules.model.ExpressionTerm;

/**
 * <p>
 * Empty panel to display. A default no-op implementation of
 * AbstractOperatorPanel.
 * </p>
 */
public class EmptyOperatorPanel extends AbstractOperatorPanel
{
	/**
	 * Both overrides do nothing, so filling or saving leaves the term unchanged.
	 */
	@Override
	public void fillPanel(ExpressionTerm operator) {
	}

	@Override
	public void savePanel() {
	}
	
}
