package hec2.rts.skiprules.editors;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.ForecastRun;
import hec2.rts.skiprules.model.ExpressionTerm;
import hec2.rts.skiprules.model.LookupTable;

import java.awt.GridBagLayout;
import java.awt.event.MouseEvent;
import java.util.Map;

import rma.swing.RmaJPanel;

/**
 * Subclasses implement fillPanel and savePanel and read _run, _modelAlt and _lookupTableMap, which
 * the setters below assign.
 */
public abstract class AbstractOperatorPanel extends RmaJPanel {
	/**
	 * Sets data to be shown on panel.
	 * 
	 * @param et
	 *            to set data to be shown on panel.
	 */
	public abstract void fillPanel( ExpressionTerm et );

	/**
	 * Saves all data from the panel to the ExpressionTerm.
	 */
	public abstract void savePanel();

	/**
	 * set forecast run
	 * 
	 * @param fRun
	 *            forecast run
	 */
	public void setForecastRun( ForecastRun fRun ) {
		_run = fRun;
	}

	/**
	 * set model alternative
	 * 
	 * @param ma
	 *            is an alternative for which skip rules are being worked with
	 * 
	 * @param index
	 *            index of the model alternative (not used here)
	 */
	public void setModelAlternative( ModelAlternative ma, int index ) {
		// The index is ignored; only the alternative is kept.
		_modelAlt = ma;

	}

	/**
	 * @param lookupTableMap
	 */
	public void setLookupTableMap( Map<String, LookupTable> lookupTableMap ) {
		// The map is stored as given, so later changes made by the caller show through here.
		_lookupTableMap = lookupTableMap;

	}

	/**
	 * Forecast run currently in use.
	 */
	protected ForecastRun _run;

	/**
	 * Instance of the model alternative being examined.
	 */
	protected ModelAlternative _modelAlt;

	/**
	 * Table Map
	 */
	protected Map<String, LookupTable> _lookupTableMap;

	/**
	 * Constructs and initializes the Panel.
	 */
	public AbstractOperatorPanel() {
		super( new GridBagLayout() );
		// A non-null tooltip registers the panel with the ToolTipManager. Without it,
		// getToolTipText(MouseEvent) is never consulted.
		setToolTipText( "" );
	}

	/**
	 * Overridden to provide class name if proper modifiers used.
	 * 
	 * @param me The MouseEvent.
	 */
	public String getToolTipText( MouseEvent me ) {
		// Only with Alt, Ctrl and Shift all held is the class name shown. Returning null shows no
		// tooltip.
		if( me.isAltDown() && me.isControlDown() && me.isShiftDown() ) return this.getClass().getName();
		else return null;
	}

}
