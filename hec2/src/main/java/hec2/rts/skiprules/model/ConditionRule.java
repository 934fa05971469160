/*
 * Base for the IF, ELSE IF, ELSE, AND, OR and parenthesis rules, which differ only by their entry
 * type label. It holds two comparison sides, a comparison type and an optional skipped model. It
 * deep-copies these on clone and moves them to and from XML. saveData nests the values under a new
 * entry element, while loadData reads the ComparisonType, SkippedModel and side children directly
 * from the element it is given.
 */
package hec2.rts.skiprules.model;

import org.jdom.Element;

public abstract class ConditionRule extends Rule
{
	private ComparisonValue leftHandSide;
	private ComparisonValue rightHandSide;
	
	/**
	 * New rules start as a plain COMPARISON until a caller or loadData changes the type.
	 */
	private ComparisonType comparisonType = ComparisonType.COMPARISON;
	private ModelReference modelSkipped;
	
	public ComparisonValue getLeftHandSide()
	{
		return leftHandSide;
	}

	public ComparisonValue getRightHandSide()
	{
		return rightHandSide;
	}

	public ComparisonType getComparisonType()
	{
		return comparisonType;
	}

	public ModelReference getModelSkipped()
	{
		return modelSkipped;
	}

	public void setComparisonType(ComparisonType comparisonType)
	{
		this.comparisonType = comparisonType;
	}
	
	public void setModelSkipped(ModelReference modelSkipped)
	{
		this.modelSkipped = modelSkipped;
	}

	@Override
	public String getEntryString()
	{
		// Only a MODEL_SKIPPED rule with a model set gets descriptive text, for example program P
		// and name N give "Model Was Skipped (P:N)". Every other case shows the not-set
		// placeholder.
		if (comparisonType == ComparisonType.MODEL_SKIPPED)
		{
			if (modelSkipped == null)
				return "( [Not Set] )";
			return "Model Was Skipped (" + modelSkipped.getModelAltProgram() + ":" + modelSkipped.getModelAltName() + ")";
		}
		else
			return "( [Not Set] )";
	}
	
	@Override
	public String toString()
	{
		return getEntryType() + " " + getEntryString();
	}

	/**
	 * Clones this rule, including its comparison values and skipped model.
	 */
	@Override
	public ConditionRule clone()
	{
		ConditionRule varCopy;
		
		// super.clone gives a shallow copy, so the three reference fields below are replaced with
		// their own clones. Without this, editing the copy would change the original. The
		// comparison type is an enum and stays shared.
		varCopy = (ConditionRule)super.clone();
		
		// Clone the left hand side
		if (leftHandSide != null)
			varCopy.leftHandSide = leftHandSide.clone();
		
		// Clone the right hand side
		if (rightHandSide != null)
			varCopy.rightHandSide = rightHandSide.clone();
		
		// Clone the model skipped value
		if (modelSkipped != null)
			varCopy.modelSkipped = modelSkipped.clone();
		
		return varCopy;
	}
	
	@Override
	public boolean saveData(Element parent)
	{
		Element comparisonTypeElement;
		Element skippedModelElement;
		
		Element leftHandSideElement;
		Element rightHandSideElement;
		
		// The entry element name is built from the comparison type's string form followed by
		// "-Rule". The ComparisonType child is always written, because loadData rejects an element
		// without it.
		Element entryElement = new Element(getComparisonType() + "-Rule");
		parent.addContent(entryElement);

		comparisonTypeElement = new Element("ComparisonType");
		comparisonTypeElement.setText(comparisonType.name());
		entryElement.addContent(comparisonTypeElement);
		
		if (modelSkipped != null)
		{
			skippedModelElement = new Element("SkippedModel");
			entryElement.addContent(skippedModelElement);
			
			skippedModelElement.setAttribute("Name", modelSkipped.getModelAltName());
			skippedModelElement.setAttribute("Program", modelSkipped.getModelAltProgram());
		}
		
		if (leftHandSide != null)
		{
			leftHandSideElement = new Element("LeftHandSide");
			// A side is attached only when its own saveData reports success. A failed side is left
			// out and this method still returns true.
			if (leftHandSide.saveData(leftHandSideElement))
				entryElement.addContent(leftHandSideElement);
		}
		
		if (rightHandSide != null)
		{
			rightHandSideElement = new Element("RightHandSide");
			if (rightHandSide.saveData(rightHandSideElement))
				entryElement.addContent(rightHandSideElement);
		}
		
		return true;
		
	}
	
	@Override
	public boolean loadData(Element parent)
	{
		Element comparisonTypeElement = parent.getChild("ComparisonType");
		Element modelSkippedElement;
		String modelName;
		String modelProgram;
		Element leftHandSideElement;
		Element rightHandSideElement;
		
		if (comparisonTypeElement == null)
			return false;
	
		// The text must exactly match an enum constant name, as written by name() in saveData. Any
		// other text makes valueOf throw IllegalArgumentException.
		comparisonType = ComparisonType.valueOf(comparisonTypeElement.getText());

		modelSkippedElement = parent.getChild("SkippedModel");
		if (modelSkippedElement != null)
		{
			// Parts absent from the XML are not reset, so this rule keeps its previous model and
			// sides for them.
			modelSkipped = new ModelReference();
			
			 modelName = modelSkippedElement.getAttributeValue("Name");
			 modelProgram = modelSkippedElement.getAttributeValue("Program");
			 
			 modelSkipped.setModelAltName(modelName);
			 modelSkipped.setModelAltProgram(modelProgram);
		}
		
		leftHandSideElement = parent.getChild("LeftHandSide");
		if (leftHandSideElement != null)
		{
			leftHandSide = new ComparisonValue();
			// The side's load result is ignored, so a partly read side is kept.
			leftHandSide.loadData(leftHandSideElement);
		}
			
		rightHandSideElement = parent.getChild("RightHandSide");
		if (rightHandSideElement != null)
		{
			rightHandSide = new ComparisonValue();
			rightHandSide.loadData(rightHandSideElement);
		}
		
		return true;
	}
	

}
