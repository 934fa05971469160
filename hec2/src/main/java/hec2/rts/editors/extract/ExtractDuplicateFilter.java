/*
 * RowFilter for the extract table that first applies an optional inner filter (a single one, or an
 * AND of a list), then hides rows the model reports as assigned, and then hides repeated
 * destination records. Duplicate detection keeps state in _used across include calls, so init must
 * be called before each filtering pass. The first row seen for a given key is kept and later ones
 * are dropped, which means the row order determines which duplicate survives.
 */
package hec2.rts.editors.extract;

import com.rma.client.BrowserPreferences;

import client.RTS;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.prefs.Preferences;

import javax.swing.RowFilter;

public class ExtractDuplicateFilter extends RowFilter
{
    /**
     * Keys already accepted during the current pass; it is emptied only by init.
     */
    private Set<String> _used = new HashSet<String>();
    private RowFilter _filter = null;
    boolean _bCollapseDup = true;
    boolean _bCollapseUsed = true;
    /**
     * Set only by andFilter; getFilterCount, getFilterString and getFilter(int) read from it.
     */
    List<RowFilter<Object,Object>> _filters;

    public  ExtractDuplicateFilter( RowFilter filter, boolean bHideDup )
    {
        _filter = filter;
        BrowserPreferences prefs = RTS.getBrowserFrame().getPreferences();
        Preferences prefNode = prefs.getNode( "ExtractEditorSettings" );
        // Hiding assigned rows follows the HideAssigned preference, which defaults to true when
        // unset; duplicate hiding follows the constructor argument.
        _bCollapseUsed = prefNode.getBoolean( "HideAssigned", true );
        _bCollapseDup = bHideDup;
    }

    public void init()
    {
        _used.clear();
    }

    public RowFilter getFilter( )
    {
        return _filter;
    }

    public int getFilterCount()
    {
        int nCount = 0;

        if( _filters != null )
        {
            nCount = _filters.size();
        }
        return nCount;
    }

    /**
     * Joins the description of each filter in the list with newlines, and returns an empty string
     * when andFilter has never been called.
     */
    public String getFilterString( MasterListingTableModel model )
    {
        StringBuffer buf = new StringBuffer();

        if( _filters != null )
        {
            for( int i = 0; i < _filters.size(); ++i )
            {
                if( i > 0 )
                {
                    buf.append( "\n" );
                }
                String strFilter = ExtractTableRowFilterPanel.getFilterString( _filters.get( i ), model );

                buf.append( strFilter );
            }
        }
        return buf.toString();
    }

    public RowFilter getFilter( int i )
    {
        if( _filters != null && i < _filters.size() )
        {
            return _filters.get( i );
        }
        return null;
    }	

    public void setFilter( RowFilter filter )
    {
        // Keeps the current inner filter when given another ExtractDuplicateFilter, so this filter
        // never wraps one of its own kind.
        if( filter instanceof ExtractDuplicateFilter )
        {
            return;
        }

        _filter = filter;
    }	
 
    public void andFilter(List<RowFilter<Object,Object>> filters )
    {
        _filters = filters;
        // Replaces any inner filter set by the constructor or setFilter.
        _filter = RowFilter.andFilter(filters );
    }	

    public boolean include(Entry entry) 
    {
        if( _filter != null )
        {
            if( !_filter.include( entry ) )
            {
                return false;
            }
        }
        MasterListingTableModel model = (MasterListingTableModel)entry.getModel();
        if( _bCollapseUsed )
        {
            if( model.isAssigned( (Integer)entry.getIdentifier() ) )
            {
                return false;
            }
        }
        // Only rows that passed the earlier checks are recorded, so hidden rows never claim a key.
        // Ad hoc rows are never collapsed.
        if( _bCollapseDup )
        {
            if( !model.isAdHoc((Integer)entry.getIdentifier()))
            {
                String theString = model.getDestinationRecord((Integer)entry.getIdentifier());
                Boolean bEnsemble = model.getEnsemble((Integer)entry.getIdentifier());
                // The key is the destination record plus "1" plus the ensemble flag, e.g. "A/B"
                // with ensemble true becomes "A/B1true", so ensemble and non-ensemble rows with
                // the same destination are counted separately.
                theString += 1 + bEnsemble.toString();
                if( _used.contains( theString ) )
                {
                    return false;
                }
                _used.add( theString );
            }
        }
        return true;
    }
}
