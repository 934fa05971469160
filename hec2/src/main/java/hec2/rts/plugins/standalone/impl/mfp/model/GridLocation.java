/*
 * Carries the DSS pathname and file name for one grid type from an event definition, and exposes
 * its fields to the AsciiSerializable mechanism through reflection. getFieldObject and
 * setFieldObject read and write a given Field on this instance, reporting failure with null or
 * false instead of throwing.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import hec.io.AsciiSerializable;

import java.lang.reflect.Field;

/**
 * Grid location settings for a single grid type from event definition file.
 * Could be for precipitation, elevation, interception, etc.
 *
 */
public class GridLocation implements AsciiSerializable {

//------------------------- PROPERTIES -----------------------------------------

    private String _dssPath;          ///< DSS path of grid
    private String _filename;         ///< Name of file containing grid

//--------------------------- CONSTRUCTOR --------------------------------------

    /**
     * Default constructor.
     */
    public GridLocation(){

    }

    /**
     * Overloaded constructor that sets filename and dssPath.
     */
    public GridLocation(String fileName, String dssPath){
        this._filename = fileName;
        this._dssPath = dssPath;
    }

//--------------------------- ACCESSORS ----------------------------------------

    public String getDssPath() {
        return _dssPath;
    }

    public void setDssPath( String dssPath ) {
        this._dssPath = dssPath;
    }

    public String getFilename() {
        return _filename;
    }

    public void setFilename( String filename ) {
        this._filename = filename;
    }

//------------------------------------------------------------------------------
//  AsciiSerializable methods
//------------------------------------------------------------------------------

    /**
     * @see hec.io.AsciiSerializable#getFieldObject(Field)
     */
    @Override
    public Object getFieldObject( Field fld )
    {
        // The reflective access is made from inside this class, so its private fields are
        // reachable without setAccessible. A null result means either an access failure or a field
        // that really holds null.
        try {
            Object obj = fld.get( this );
            return obj;
        }
        catch( IllegalAccessException iaEx ) {
            return null;
        }
    }

    /**
     * @see hec.io.AsciiSerializable#setFieldObject(Field, Object)
     */
    @Override
    public boolean setFieldObject( Field fld, Object fobj )
    {
        // A value of the wrong type for the field raises IllegalArgumentException. That is
        // reported as false just like an access failure, and the field keeps its old value.
        try {
            fld.set( this, fobj );
            return true;
        }
        catch( IllegalAccessException iaEx ) {
            return false;
        }
        catch( IllegalArgumentException iaEx ) {
            return false;
        }
    }
}
