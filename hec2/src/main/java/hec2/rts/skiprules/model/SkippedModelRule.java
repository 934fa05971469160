package hec2.rts.skiprules.model;

import hec2.rts.model.ForecastRun;

/**
 * True when the container reports the referenced model as skipped.
 */
public class SkippedModelRule extends LogicalExpression implements Cloneable {
	private ModelReference modelAltRef;
	
	public SkippedModelRule() {
		super();
		this.modelAltRef = new ModelReference();
	}
	
	/**
	 * This constructor takes a model alternative reference object and stores it internally.
	 * 
	 * @param modelAltRef Model alternative reference.
	 */
	public SkippedModelRule(ModelReference modelAltRef) {
		this();
		this.setModelAltRef(modelAltRef);
	}
	
	/**
	 * @param modelAltRefStr Rule string in the form "Skipped_Model program:modelAlternative".
	 */
	public SkippedModelRule(String modelAltRefStr) {
		this();
		parse(modelAltRefStr);
	}

	/**
	 * Clears the held reference in place, so a reference passed to the constructor or setter is
	 * changed by clear and parse.
	 */
	public void clear() {
		this.getModelAltRef().clear();
	}

	@Override
	public void parse(String rule) {
		clear();
		if (rule == null) {
			return;
		}
		// The marker must include its trailing space. Text before it is ignored, and without it
		// the reference stays cleared (empty program and name), not null.
		String stationEquation = "Skipped_Model ";
		int index = rule.indexOf(stationEquation);
		if (index < 0) {
			return;
		}
		 rule = rule.substring(index + stationEquation.length());
		 this.getModelAltRef().parse(rule);
	}
	
	public String toString() {
		return  "Skipped_Model "
			+ this.getModelAltRef().toString();
	}
	
	/**
	 * Return internal model alternative reference object.  It stores the program and
	 * name of the model alternative separately.
	 * 
	 * @return ModelReference object.
	 */
	public ModelReference getModelAltRef() {
		return this.modelAltRef;
	}

	/**
	 * Set internal model alternative reference object.
	 * 
	 * @param modelAltRef ModelReference object.
	 */
	public void setModelAltRef(ModelReference modelAltRef) {
		this.modelAltRef = modelAltRef;
	}
	
	/**
	 * Clones the class, including a copy of the internal ModelReference object.
	 */
	@Override
	public SkippedModelRule clone() {
		SkippedModelRule result = null;
		try {
			result = (SkippedModelRule) super.clone();
			// Copies the reference so parse or clear on the clone does not alter the original.
			result.setModelAltRef(this.getModelAltRef().clone());
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	@Override
	public Boolean evaluate(ForecastRun run, SkipRulesContainer skipRuleContainer, SkipRuleTable skipRuleTable) {
		ModelReference modelAltRef = this.getModelAltRef();
		// Null only after setModelAltRef(null); then a warning is recorded and false returned.
		if (modelAltRef == null) {
			skipRuleContainer.addComputeWarningMessage("Undefined model to check skipped");
			return false;
		}
		Boolean result = skipRuleContainer.isSkippedModel(modelAltRef);
		return result;
	}

}
