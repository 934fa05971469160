package hec2.rts.editors.sync;

import com.rma.io.FileManagerImpl;
import com.rma.util.XMLUtilities;

import hec.lang.NamedType;

import org.jdom.Document;
import org.jdom.Element;

/**
 * <b>Revision</b> associates a description with a unique revision identifier (number).
 *
 */
public class Revision extends NamedType
{
    private int _revision;
    private String _pathname;
    private String _author;
    private String _date;

    /**
     * Constructs an instance of the Revision class.
     *
     * @param count Unique revision identifier (number).
     * @param comments Details and other relevant information about this revision.
     */
    public Revision(int count, String comments)
    {
        // The revision number doubles as the name, for example 7 becomes "7". The comments become
        // the description.
        super(String.valueOf(count), comments);
        _revision = count;
    }

    public void setPathname(String pathname)
    {
        _pathname = pathname;
    }

    /**
     * Accessor method for getting the revision number.
     * @return the revision number.
     */
    public int getRevision()
    {
        return _revision;
    }

    /**
     * Accessor method for the pathname.
     * @return pathname or null if not set.
     */
    public String getPathname()
    {
        return _pathname;
    }

    /**
     * Mutator for the author of the revision.
     * @param author unique user name.
     */
    public void setAuthor(String author)
    {
      _author = author;
    }

    /**
     * Mutator for the date of the revision.
     * @param date the revision date.
     */
    public void setDate(String date)
    {
      _date = date;
    }

    /**
     * Writes this revision to an XML file.
     * @param pathname of the file (xml) that should be generated.
     * @return true if successful; otherwise, false.
     */
    public boolean writeXml(String pathname)
    {
      Element rootElem = new Element("RevisionInformation");
      Document document = new Document(rootElem);
      XMLUtilities.saveChildElement(rootElem, "RevisionNumber", _revision);
      // LogicalBlock is always written empty.
      XMLUtilities.saveChildElement(rootElem, "LogicalBlock", "");
      // Author and date are only set through setAuthor and setDate, so they may still be null
      // here.
      XMLUtilities.saveChildElement(rootElem, "RevisionAuthor", _author);
      XMLUtilities.saveChildElement(rootElem, "RevisionDesc", getDescription());
      XMLUtilities.saveChildElement(rootElem, "RevisionDate", _date);

      // The boolean from saveDocument is returned as is; no exception reaches the caller from this
      // method.
      return XMLUtilities.saveDocument( document, FileManagerImpl.getFileManager().getFile(pathname));
    }

}
