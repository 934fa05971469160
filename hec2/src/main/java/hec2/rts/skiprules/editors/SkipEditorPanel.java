package hec2.rts.skiprules.editors;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.ForecastRun;
import hec2.rts.skiprules.model.RuleStatement;
import hec2.rts.skiprules.model.SkipRuleTable;

/**
 * <p>The interface skip rule editor panels implement.</p>
 */

public interface SkipEditorPanel {
	/**
	 * Fill the panel from a rule statement.
	 * @param skipRules skip rule statements
	 * @param rule rule to edit
	 */
	public void fillPanel( SkipRuleTable skipRules, RuleStatement rule );

	/**
	 * Saves any changes to the panel
	 * @return true if successfully saved
	 */
	public boolean savePanel();

	/**
	 * Set the panel to display controls for a specific model and alternative.
	 * @param ma specific model alternative
	 * @param modelIdx index into the list of all model alternatives for this run
	 */
	public void setModelAlternative( ModelAlternative ma, int modelIdx );
	
	/**
	 * Set the forecast run, which supplies the model alternatives.
	 * @param run forecast run object
	 */
	public void setForecastRun( ForecastRun run );
}
