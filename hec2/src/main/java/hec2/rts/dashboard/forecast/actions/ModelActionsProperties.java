/*
 * Defines the two settings a model-actions dashboard component carries: a display name defaulting
 * to 'Model Actions Buttons' and a workflow file. Each is registered under a fixed id so it can be
 * found again by id rather than by display label.
 */
package hec2.rts.dashboard.forecast.actions;

import hec.dashboard.properties.Properties;
import hec.dashboard.properties.PropertyKey;
import hec.dashboard.properties.PropertyValue;
import hec.dashboard.properties.values.FilePropertyValue;
import hec.dashboard.properties.values.NamePropertyValue;
import hec.dashboard.properties.values.StringPropertyValue;

import java.io.File;
import java.io.Serializable;

public class ModelActionsProperties extends Properties
{

    private final static String NAME_DISLAY = "Name";
    private final static String WORKFLOW_DISPLAY = "Workflow File";
    
    public final static String ID_NAME = "modelactions.name";
    public final static String ID_WORKFLOW = "modelactions.workflowfile";

    
    public ModelActionsProperties()
    {
        // Both constructors create the same two keys; here the workflow file value wraps a null
        // file.
        buildProperties(null);
    }
    
    public ModelActionsProperties(File file)
    { 
        buildProperties(file);
    }
    
    
    private void buildProperties(File file)
    {
        PropertyValue<? extends Serializable> value = new NamePropertyValue("Model Actions Buttons");
        PropertyKey key = new PropertyKey(NAME_DISLAY, ID_NAME, value, NamePropertyValue.class);
        // Registered name first, then workflow; each key pairs its display label, stable id,
        // default value and value class.
        this.addProperty(key, null);
        
        
        value = new FilePropertyValue(file);
        key = new PropertyKey(WORKFLOW_DISPLAY, ID_WORKFLOW, value, FilePropertyValue.class);
        this.addProperty(key, null);
    }
    

    public PropertyKey getNamePropertyKey()
    {
        return getPropertyKeyForId(ID_NAME);
    }
    public StringPropertyValue getNamePropertyValue()
    {
        return (StringPropertyValue) getPropertyValue(getNamePropertyKey());
    }
    
    public FilePropertyValue getWorkflowFileProperty()
    {
        // Looked up by ID_WORKFLOW; the cast matches the FilePropertyValue stored in
        // buildProperties.
        return (FilePropertyValue) getPropertyValueForId(ID_WORKFLOW);
    }
}
