/*
 * Map from model alternative key to its skip-rule table. It saves non-empty tables to XML, loads
 * them back and runs the chosen alternative's table. It also forwards compute status, log and
 * error messages to one progress handler. The skipped-model list is shared across evaluate calls
 * and grows until resetModelsSkipped clears it. The key currently being evaluated is kept for
 * getCurrentKey.
 */
package hec2.rts.skiprules.model;

import com.rma.model.ComputeProgressHandler;
import com.rma.model.ComputeProgressListener;

import hec2.rts.model.ForecastRun;

import java.util.HashMap;
import java.util.Map;

import org.jdom.Element;

/**
 * <b>SkipRulesContainer</b> contains a map of SkipRuleTable and 
 * utilities to define them.
 *
 */
public class SkipRulesContainer extends HashMap<String, SkipRuleTable>
{
	/**
	 * Transient, so Java serialization leaves the listeners out.
	 */
	private transient ComputeProgressHandler	progressHandler	= new ComputeProgressHandler();

	/**
	 * Null until the first evaluate call. It then holds that call's key even when no table exists
	 * for it.
	 */
	private String currentlyEvaluating;
	/** List of skipped alternatives **/
	ModelReferenceList _modelsSkipped;
	
	public SkipRulesContainer()
	{
		super();
		
		_modelsSkipped = new ModelReferenceList();
		currentlyEvaluating = null;
	}
	
	public boolean saveData(Element parent)
	{
		SkipRuleTable outerTable;
		java.util.Iterator<Entry<String, SkipRuleTable>> itr;
		Map.Entry <String, SkipRuleTable> entry;
		Element containerElement;
		Element outerTableElement;
		Element innerTableElement;
		
		// Create a container 
		containerElement = new Element("SkipRules");
		
		for (itr = entrySet().iterator(); itr.hasNext();)
		{
			entry = itr.next();
			
			outerTableElement = new Element("SkipAlternative");
			outerTableElement.setAttribute("ModelAlternative", entry.getKey());
			
			innerTableElement = new Element("SkipTable");
			// Entries whose table is empty are skipped, so they are lost on the next load.
			outerTable = entry.getValue();
			
			// If there is no table, than ignore this model alternative
			if (outerTable.isEmpty() == true)
				continue;
			
			// A table is attached only when its saveData succeeds. A wrapper for a failed table is
			// dropped.
			if (outerTable.saveData(innerTableElement))
			{
				outerTableElement.addContent(innerTableElement);
				
				containerElement.addContent(outerTableElement);
			}
		}
		
		// The SkipRules element is added only when at least one table was written, so loadData
		// sees no section and loads nothing.
		if (containerElement.getChildren().size() > 0)
			parent.addContent(containerElement);
		
		return true;
	}
	
	public boolean loadData(Element parent)
	{
		java.util.List <?> containerElements;
		Element containerElement;
		SkipRuleTable skipTable;
		
		String modelAlternative ;
		
		// Existing entries are not cleared, so loaded tables are merged in. A repeated
		// ModelAlternative key replaces the earlier table.
		containerElement = parent.getChild("SkipRules");
		
		// The "parent" doesn't have a SkipRules section, so nothing to load from
		if (containerElement == null)
			return true;

		// Get the children of the container element
		containerElements = containerElement.getChildren();
		
		for (int i = 0; i < containerElements.size(); i++)
		{
			containerElement = (Element)containerElements.get(i);
			
			if ("SkipAlternative".equals(containerElement.getName()) == false)
				continue;
			
			modelAlternative = containerElement.getAttributeValue("ModelAlternative");
			 
			// The loop variable is reused for the inner table, which is safe because iteration
			// runs over the list fetched earlier.
			containerElement = containerElement.getChild("SkipTable");
			if (containerElement == null)
				continue;

			skipTable = new SkipRuleTable();
			// Only tables whose loadData succeeds are stored. A missing ModelAlternative attribute
			// stores them under a null key, which HashMap allows.
			if (skipTable.loadData(containerElement))
				put(modelAlternative, skipTable);
		}
		return true;
	}

    public void addComputeListener(ComputeProgressListener listener)
    {
    	progressHandler.addComputeListener(listener);
    }
    
    public void removeComputeProgressListener(ComputeProgressListener listener)
    {
    	progressHandler.removeComputeProgressListener(listener);
    }
	
    public void setComputeStatusMessage(String message)
    {
    	progressHandler.setComputeStatusMessage(message);
    }
    
    public void addComputeErrorMessage(String message)
    {
    	progressHandler.addComputeErrorMessage(message);
    }

    public void addComputeWarningMessage(String message)
    {
    	progressHandler.addComputeWarningMessage(message);
    }
    
    public void addComputeLogMessage(String message)
    {
    	progressHandler.addComputeLogMessage(message);
    }

    public void addComputeMessage(String message)
    {
    	progressHandler.addComputeMessage(message);
    }

    public void addComputeImage(String message)
    {
    	progressHandler.addComputeImage(message);
    }
    
    public ComputeProgressHandler getComputeProgressHandler()
    {
    	return progressHandler;
    }

	public void resetModelsSkipped()
	{
		_modelsSkipped.clear();
		
	}
	
	public boolean evaluate(ForecastRun currentRun, String modelAlternative)
	{
		SkipRuleTable skipRules;
		
		// The key is recorded before the lookup, so table code can read it through getCurrentKey
		// while it runs.
		currentlyEvaluating = modelAlternative;
		
		skipRules = get(modelAlternative);
		
		if (skipRules == null)
		{
			addComputeLogMessage("No Skip Rules for model " + modelAlternative + ". No models to skip");
			// A missing table counts as success, and nothing is added to the skipped list.
			return true;
		}
		
		// The container itself is passed in so the table can report messages and see the skipped
		// list. That list keeps results from earlier calls.
		return skipRules.evaluateSkip(currentRun, this, getModelsSkipped());
	}

	public ModelReferenceList getModelsSkipped()
	{
		return _modelsSkipped;	
	}

	public boolean isSkippedModel(ModelReference reference)
	{
		// Membership uses the list's contains, so the result depends on how ModelReference defines
		// equality.
		return _modelsSkipped.contains(reference);
	}

	public void clearComputeListeners()
	{
		progressHandler.clear();
	}

	public String getCurrentKey()
	{
		return currentlyEvaluating;
	}

}
