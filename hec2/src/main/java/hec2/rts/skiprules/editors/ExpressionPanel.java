package hec2.rts.skiprules.editors;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.EnsembleForecastRun;
import hec2.rts.skiprules.model.ExpressionTerm;

/**
 * Unlike AbstractOperatorPanel, savePanel here returns a boolean, and setForecastRun takes an
 * EnsembleForecastRun.
 */
public interface ExpressionPanel
{

	/**
	 * Sets (initializes) <code>data</code> to be shown on panel.
	 * @param et to set data to be shown on panel.  
	 */
	public abstract void fillPanel( ExpressionTerm et);

	public abstract boolean savePanel();
	
	/**
	 * set model alternative 
	 * 
	 * @param ma 
	 * 			is an alternative for which skip rules are being worked with 
	 * 
	 * @param index index of the model alternative 
	 */
	public void setModelAlternative(ModelAlternative ma, int index);
	
	
	/**
	 * set forecast run 
	 * @param isEnsenble 
	 * 			the ensemble forecast run 
	 */
	public void setForecastRun(EnsembleForecastRun isEnsenble );
	
}
