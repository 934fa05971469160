package hec2.watershed.model;

import hec.watershed.model.Condition;

/**
 * The study's conditions (configurations of the watershed) and the one currently chosen.
 */
public class ConditionManager extends StudyManager
{
	private Condition _currentCondition;

	public ConditionManager() {
		super(Condition.class.getName());
	}

	public Condition getCurrentCondition() {
		return _currentCondition;
	}

	public void setCurrentCondition(Condition condition) {
		_currentCondition = condition;
		setModified(true);
	}
}
