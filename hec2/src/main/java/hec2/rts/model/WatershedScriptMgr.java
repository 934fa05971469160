/*
 * Keeps a list of script files for each WatershedScripts value, and reads and writes them as XML
 * under a WatershedScriptMgr root element. The constructor creates one empty list per enum value,
 * so getScriptItems returns a list for every non-null type, and these list objects stay the same
 * for the life of the manager. Loading adds to these lists, and the add, remove and set methods
 * change them in place and mark the manager modified. On save, a script whose path maps to a known
 * ScriptLocation is stored as a bare file name plus the location name; on load, ScriptLocations
 * turns such entries back into a full path.
 */
package hec2.rts.model;

import com.rma.io.RmaFile;
import com.rma.model.AbstractXMLManager;
import com.rma.script.ScriptLocation;
import com.rma.script.ScriptLocations;
import com.rma.util.XMLUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAIO;
import rma.util.RMASort;

public class WatershedScriptMgr extends AbstractXMLManager
{
    /**
     * Holds exactly one list per enum constant, created in the constructor; the same list objects
     * are handed out by getScriptItems.
     */
    private Map<WatershedScripts, List<ScriptFile>> _scriptsMap = new HashMap<WatershedScripts, List<ScriptFile>>();

    public WatershedScriptMgr( )
    {
        WatershedScripts[] scripts = WatershedScripts.values();
        for( int i = 0; i < scripts.length; ++i )
        {
            List<ScriptFile> scriptsList = new ArrayList<ScriptFile>();
            _scriptsMap.put( scripts[i], scriptsList );
        }
    }

    /**
     * Returns false for a null document or a root with another name. Each type is read from a
     * child element named after its enum constant, and a type with no such element keeps its
     * current list. On success the modified flag is cleared.
     */
    @Override
    protected boolean loadDocument( Document document )
    {
        if( document == null )
        {
            return false;
        }
        Element watershedMgr = document.getRootElement();
        String rootName = watershedMgr.getName();

        if( !"WatershedScriptMgr".equals( rootName ) )
        {
            System.out.println( "loadDocument:not a WatershedScriptManager xml file" );
            return false;
        }
        // read in the type information
        XMLUtilities.loadNamedType( watershedMgr, this );

        for( WatershedScripts scripts : _scriptsMap.keySet() )
        {
            List<ScriptFile> scriptsList = _scriptsMap.get( scripts );
            Element scriptElement = watershedMgr.getChild( scripts.name() );
            if( scriptElement != null )
            {
                loadScripts( scriptElement, scriptsList );
            }
        }

        // if everything is kosher return true
        setModified( false );
        return true;
    }

    /**
     * Reads every child element, whatever its tag name. When Location is present,
     * ScriptLocation.valueOf turns it into an enum value, so an unknown name throws
     * IllegalArgumentException.
     */
    protected void loadScripts( Element scriptsElement, List<ScriptFile> scriptsList )
    {
        List<?> childen = scriptsElement.getChildren();
        for( int i = 0; i < childen.size(); ++i )
        {
            Element child = (Element)childen.get( i );
            String scriptFilename = child.getAttributeValue( "File" );
            String scriptLocation = child.getAttributeValue( "Location" );

            if( scriptLocation != null )
            {
                scriptFilename = ScriptLocations.getScriptFile( ScriptLocation.valueOf( scriptLocation ), scriptFilename );
            }
            scriptsList.add( new ScriptFile( scriptFilename ) );

        }

    }

    @Override
    public boolean saveData( RmaFile file )
    {
        // Every type gets an element, even when its list is empty; iteration over the HashMap keys
        // means the element order is not fixed.
        Element watershedMgrElement = new Element( "WatershedScriptMgr" );
        Document document = new Document( watershedMgrElement );

        XMLUtilities.saveNamedType( watershedMgrElement, this );

        for( WatershedScripts scripts : _scriptsMap.keySet() )
        {
            List<ScriptFile> scriptsList = _scriptsMap.get( scripts );
            Element scriptsElement = new Element( scripts.name() );
            watershedMgrElement.addContent( scriptsElement );
            if( scriptsList != null )
            {
                saveScripts( scriptsElement, scriptsList );
            }
        }

        return writeXMLFile( document, file );
    }

    /**
     * Each entry becomes one Script element, in list order.
     */
    protected void saveScripts( Element scriptsElement, List<ScriptFile> scriptsList )
    {
        for( int i = 0; i < scriptsList.size(); ++i )
        {
            ScriptFile scriptFile = scriptsList.get( i );
            // The location is looked up from the full path; when one is found, only the file-name
            // part is kept, for example C:\scripts\run.py becomes File run.py with the location's
            // name.
            ScriptLocation location = ScriptLocations.getScriptLocation( scriptFile.getScriptFilename() );

            Element child = new Element( "Script" );
            scriptsElement.addContent( child );
            if( location != null )
            {
                child.setAttribute( "File", RMAIO.getFileFromPath( scriptFile.getScriptFilename() ) );
                child.setAttribute( "Location", location.name() );
            }
            else
            {
                child.setAttribute( "File", scriptFile.getScriptFilename() );
            }
        }
    }

    /**
     * Returns the manager's own list, not a copy, so changes made through it are not marked as
     * modifications; a null type gives null.
     */
    public List<ScriptFile> getScriptItems( WatershedScripts type )
    {
        return _scriptsMap.get( type );
    }

    public void removeScriptItem( ScriptFile item, WatershedScripts type )
    {
        if( item == null )
        {
            return;
        }
        List<ScriptFile> gages = getScriptItems( type );
        if( gages == null )
        {
            return;
        }
        // Removal uses the list's equality test.
        gages.remove( item );

        // we will assume something changed...
        setModified( true );
    }

    public void addScriptItem( ScriptFile item, WatershedScripts type )
    {
        if( item == null )
        {
            return;
        }
        List<ScriptFile> gages = getScriptItems( type );
        if( gages == null )
        {
            return;
        }
        // A duplicate is ignored and leaves the modified flag unchanged. New items are re-sorted
        // with RMASort.quickSort so the list stays ordered.
        if( gages.contains( item ) )
        {
            return;
        }
        gages.add( item );
        // sort them...
        RMASort.quickSort( gages );
        // we will assume something was changes
        setModified( true );

    }

    public void setScriptItems( List<ScriptFile> scripts, WatershedScripts type )
    {
        List<ScriptFile> gages = getScriptItems( type );
        if( gages == null )
        {
            return;
        }
        // The list is cleared before the null check, so a null list leaves the type empty and
        // marks the manager modified.
        List<ScriptFile> newScripts = scripts == null ? null : new ArrayList<ScriptFile>( scripts );
        gages.clear();
        if( scripts == null )
        {
            setModified( true );
            return;
        }

        gages.addAll( newScripts );

        // sort them...
        RMASort.quickSort( gages );

        setModified( true );
    }

}
