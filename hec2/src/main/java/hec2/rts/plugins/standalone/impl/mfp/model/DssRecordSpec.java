/*
 * Holds a name, a file name and a DSS pathname for one record. Each starts as an empty string, and
 * the setters turn null into an empty string, so the getters never return null.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

public class DssRecordSpec
{
    private String _name;
    private String _fileName;
    private String _pathname;
    
    public DssRecordSpec()
    {
        super();
        _name = "";
        _fileName = "";
        _pathname = "";
    }

    public String getFileName()
    {
        return _fileName;
    }

    public void setFileName( String fileName )
    {
        if( fileName != null )
            _fileName = fileName;
        else
            _fileName = "";
    }

    public String getPathname()
    {
        return _pathname;
    }

    public void setPathname( String pathname )
    {
        if( pathname != null )
            _pathname = pathname;
        else
            _pathname = "";
    }

    public String getName()
    {
        return _name;
    }

    public void setName( String name )
    {
        if( name != null )
            _name = name;
        else
            _name = "";
    }
}
