/*
 * Wraps a forecast run as a tree node whose user object is the run itself, which is also kept in a
 * private field.
 */
package hec2.rts.editors.modellinking.dataexchange.nodes;

import hec2.rts.model.ForecastRun;

import javax.swing.tree.DefaultMutableTreeNode;

public class ForecastRunDataExchangeNode extends DefaultMutableTreeNode {

	private ForecastRun _forecastRun = null;
	
	public ForecastRunDataExchangeNode(ForecastRun forecastRun){
		super(forecastRun);
		this._forecastRun = forecastRun;
	}
}
