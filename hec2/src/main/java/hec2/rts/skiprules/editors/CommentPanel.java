package hec2.rts.skiprules.editors;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.ForecastRun;
import hec2.rts.skiprules.i18n.SkipRulesI18n;
import hec2.rts.skiprules.i18n.SkipRulesStrings;
import hec2.rts.skiprules.model.RuleStatement;
import hec2.rts.skiprules.model.SkipRuleTable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import rma.swing.RmaInsets;
import rma.swing.RmaJTextArea;

/**
 * this is a panel to display a comment for a SkipRules statement.
 */
public class CommentPanel extends JPanel implements SkipEditorPanel {
	/**
	 * Comment statement.
	 */
	private RuleStatement _rule;

	/**
	 * Comment text field.
	 */
	private RmaJTextArea _commentFld;

	/**
	 * Constructor.
	 */
	public CommentPanel() {
		super( new GridBagLayout() );
		// buildControls must run before addListeners, because it creates _commentFld.
		buildControls();
		addListeners();
	}

	/**
	 * Builds the GUI.
	 */
	protected void buildControls() {
		setBorder( BorderFactory.createTitledBorder( SkipRulesI18n.getI18n( SkipRulesStrings.COMMENT_PANEL_TITLE )
				.getText() ) );
		_commentFld = new RmaJTextArea();
		GridBagConstraints c = new GridBagConstraints( GridBagConstraints.RELATIVE, GridBagConstraints.RELATIVE, GridBagConstraints.REMAINDER, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, RmaInsets.INSETS5505, 0, 0 );
		add( new JScrollPane( _commentFld ), c );
	}

	/**
	 * Adds the listeners.
	 */
	protected void addListeners() {

	}

	/**
	 * Sets (initializes) 'data' to be shown on panel.
	 * 
	 * @param ruleTable rule statement table.
	 * @param rs rule statement for which comments are being shown.
	 */
	public void fillPanel( SkipRuleTable ruleTable, RuleStatement rs ) {
		_rule = rs;
		// The field is cleared first, so a null rule leaves it empty as well as disabled.
		_commentFld.clearPerformed();
		if( _rule != null ) {
			_commentFld.setText( _rule.getText() );
			_commentFld.setEnabled( true );
		}
		else _commentFld.setEnabled( false );
	}

	/**
	 * Saves data from the panel to the RuleStatement.
	 * 
	 * @return true if all data was saved, else false
	 */
	public boolean savePanel() {
		// With no rule loaded, nothing is written and false is returned.
		if( _rule == null ) return false;
		String s = _commentFld.getText();
		_rule.setText( s );
		return true;
	}

	/**
	 * Clears the current rule.
	 */
	public void setModelAlternative( ModelAlternative ma, int index ) {
		// Dropping the rule makes savePanel return false until fillPanel supplies a new one.
		_rule = null;
	}

	/**
	 * Clears the current rule.
	 */
	public void setForecastRun( ForecastRun fRun ) {
		// As with the model alternative, a new forecast run discards the loaded rule, so stale
		// text is never saved to it.
		_rule = null;
	}
}
