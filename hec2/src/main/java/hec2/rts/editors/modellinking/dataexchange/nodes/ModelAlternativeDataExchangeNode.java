/*
 * Tree node that pairs one model alternative with a forecast run, using the alternative as the
 * node's user object and labelling it by program and name.
 */
package hec2.rts.editors.modellinking.dataexchange.nodes;

import hec2.plugin.model.ModelAlternative;
import hec2.rts.model.ForecastRun;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The container node that the tree in this editor will use for each model alternative.
 * 
 */
@SuppressWarnings("serial")
public class ModelAlternativeDataExchangeNode extends DefaultMutableTreeNode {

    private ForecastRun _forecastRun;
    private ModelAlternative _modelAlternative;

    /**
     * The alternative is passed to the superclass, so getUserObject and getModelAlternative return
     * the same instance.
     */
    public ModelAlternativeDataExchangeNode(ForecastRun frInstance, ModelAlternative maInstance) {
        super(maInstance);
        _forecastRun = frInstance;
        _modelAlternative = maInstance;
    }

    public ForecastRun getForecastRun() {
        return _forecastRun;
    }

    public ModelAlternative getModelAlternative() {
        return _modelAlternative;
    }
    
    @Override
    public String toString() {
        // The label is the program, a spaced dash, then the name; program "X" with name "Base"
        // gives "X - Base".
        return _modelAlternative.getProgram() + " - " + _modelAlternative.getName();
    }
}
