package hec2.rts.skiprules.editors;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.ForecastRun;
import hec2.rts.skiprules.model.RuleStatement;
import hec2.rts.skiprules.model.SkipRuleTable;

import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * <p>
 * Empty panel to display. A default no-op implementation of SkipEditorPanel
 * interface.
 * </p>
 */
public class EmptySkipEditorPanel extends JPanel implements
		SkipEditorPanel {

	/**
	 * Constructor function.
	 */

	public EmptySkipEditorPanel() {
		// Setting a non-null tooltip registers the panel with Swing's tooltip manager, so
		// getToolTipText(MouseEvent) is asked at all.
		setToolTipText( "" );
	}

	/**
	 * Nothing to validate or save in this empty panel.
	 * 
	 * @return always true
	 */

	@Override
	public boolean savePanel() {
		// There is no state to check, so saving never fails and never holds up the caller.
		return true;
	}

	/**
	 * Set the current model alternative. Not required in this empty panel
	 * 
	 * @param modelAlt
	 *            the current model alternative
	 * @param maIdx
	 *            index to that model alternative
	 */
	@Override
	public void setModelAlternative( ModelAlternative modelAlt, int maIdx ) {

	}

	/**
	 * Sets the persisted forecast run object. Not required in this empty panel
	 * 
	 * @param rts
	 *            the persisted forecast run
	 */
	@Override
	public void setForecastRun( ForecastRun rts ) {
	}

	/**
	 * Responds to ctrl-shift-alt mouse click in the panel by returning the name
	 * of this class.
	 * @param event the mouse event that triggered this tooltip text request
	 * @return the name of this class, or null
	 */

	@Override
	public String getToolTipText( MouseEvent event ) {

		// All three modifiers must be held; any other combination falls through to no tooltip.
		if ( event.isAltDown() && event.isControlDown() && event.isShiftDown() ) {
			return this.getClass().getName();
		}

		return null;
	}

	@Override 
	public void fillPanel(SkipRuleTable skipRuleTable, RuleStatement rule) {
	}

}
