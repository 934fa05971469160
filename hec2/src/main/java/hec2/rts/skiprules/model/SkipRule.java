/*
 * Rule that lists the model alternatives to skip, as name and program references. It exposes the
 * list as its entry string and writes it to XML under an element named by its registered type,
 * with one SkippedModel child per reference, and reads the same layout back.
 */
package hec2.rts.skiprules.model;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class SkipRule extends Rule
{
	/**
	 * This one list instance is kept for the rule's life. The getter returns it directly, and
	 * setModelsSkipped copies into it.
	 */
	private List<ModelReference> modelsSkipped = new ArrayList<ModelReference>();
	
	public SkipRule()
	{
		
	}

	public String getEntryType()
	{
		return "SKIP";
	}

	@Override
	public String getEntryString()
	{
		// Print comma separated string list
		if (modelsSkipped.size() == 0)
			return "( [Not Set] )"; 
		else
			return modelsSkipped.toString();
	}
	
	public List<ModelReference> getModelsSkipped()
	{
		return modelsSkipped;
	}

	public void setModelsSkipped(List<ModelReference> list)
	{
		// Passing the rule's own list returns early, because clearing first would also empty the
		// source. A null argument just clears the list.
		if (list == modelsSkipped)
			return;
		
		modelsSkipped.clear();
		
		if (list == null)
			return;
		
		modelsSkipped.addAll(list);
	}
	
	public boolean saveData(Element parent)
	{
		Element entryElement = new Element(RuleTypeRegistry.getTypeForRule(this));
		parent.addContent(entryElement);
		
		Element skippedModelsElement;
		Element modelElement;
		ModelReference modelReference;
		
		// Save the skipped models
		skippedModelsElement = new Element("SkippedModels");
		entryElement.addContent(skippedModelsElement);
		
		for (int i = 0; i < modelsSkipped.size(); i++)
		{
			modelElement = new Element("SkippedModel");
			skippedModelsElement.addContent(modelElement);
			
			modelReference = modelsSkipped.get(i);
			
			// Every reference gets both attributes, so loadData can rebuild each one from Name and
			// Program.
			modelElement.setAttribute("Name", modelReference.getModelAltName());
			modelElement.setAttribute("Program", modelReference.getModelAltProgram());
		}	
		
		return true;
	}
	
	public boolean loadData(Element parent)
	{
		List <?> modelElements;
		Element modelElement;
		
		// This requires a SkippedModels child, and getChild returns null without one. The list is
		// not cleared first, so loading into a rule that already has references appends to them.
		modelElements = parent.getChild("SkippedModels").getChildren();
		
		String modelAltName, modelAltProgram;
		ModelReference modelReference;
		
		for (int i = 0; i < modelElements.size(); i++)
		{
			modelElement = (Element)modelElements.get(i);
			// Children with other names are skipped, not treated as errors.
			if ("SkippedModel".equals(modelElement.getName()) == false)
				continue;
	
			modelReference = new ModelReference();
			modelAltName = modelElement.getAttributeValue("Name");
			modelAltProgram = modelElement.getAttributeValue("Program");
			modelReference.setModelAltName(modelAltName);
			modelReference.setModelAltProgram(modelAltProgram);
			modelsSkipped.add(modelReference);
		}
		
		

		return true;
	}
	
	
}
