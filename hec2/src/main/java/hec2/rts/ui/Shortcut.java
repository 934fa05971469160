/*
 * Keeps an alias in the inherited name and a path in the inherited description, and getName,
 * getAlias and getDisplayName read them through hasAlias. Since hasAlias treats an empty inherited
 * name as no alias, getName and getDisplayName fall back to the path.
 */
package hec2.rts.ui;

import hec.model.WatershedLocation;

/**
 *  Watershed location with an optional alias
 */
@SuppressWarnings({"RedundantIfStatement"})
class Shortcut extends WatershedLocation {

    public Shortcut( String alias, String name, String color, boolean isValid ) {
        super(alias, name, color, isValid);
    }

    public boolean hasAlias(){
        int length = super.getName().length();
        return (length>0);
    }

    public String getAlias(){
        return super.getName();
    }

    public void setAlias( String name ){
        setName(name);
    }

    public String getPath(){
        return getDescription();
    }

    @Override
    public String getName(){
        String name;
        if ( hasAlias() ){
            name = super.getName();
        }
        else{
            name = getDescription();
        }
        return name;
    }

    public String getDisplayName(){
        String name;
        if ( hasAlias() ){
            // With alias "Dam" the display name is "[Dam]"; with an empty alias it is just the
            // path.
            name = '[' + getName() + ']';
        }
        else {
            name = getDescription();
        }
        return name;
    }

    @Override
    public String toString(){
          return "[" + super.getName() + "," + getDescription()+ "," + getColorString()+ "," + isDirectory() +"]";
    }
}
