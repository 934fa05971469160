/*
 * Describes a grid series by its DSS pathname, time interval and an
 * instantaneous-versus-accumulated flag. It stores those three values as child elements of a
 * "GridSpec" element in a JDOM tree, and saveData writes the same element names that loadData
 * reads back.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import org.jdom.Element;

/**
 * Grid Specification.  Used to describe grid time interval, data time type, and DSS path.
 * 
 */
public class GridSpec {

    private String _pathname;		///< DSS pathname of grid
    private int _timeInterval;		///< Grid time interval
    private boolean _isInstVal;		///< Flag whether grid data is Instantaneous or Period Accumulative

    public GridSpec() {
        // Defaults are an empty pathname, an interval of 60 and instantaneous values. loadData
        // keeps any default whose element is missing.
        this.setPathname("");
        this.setTimeInterval(60);
        this.setIsInstVal(true);
    }

    public String getPathname() {
        return _pathname;
    }

    public void setPathname(String pathname) {
        _pathname = pathname;
    }

    public int getTimeInterval() {
        return _timeInterval;
    }

    public void setTimeInterval(int timeInterval) {
        _timeInterval = timeInterval;
    }

    public boolean isInstVal() {
        return _isInstVal;
    }

    public void setIsInstVal(boolean isInstVal) {
        _isInstVal = isInstVal;
    }

    protected void loadData(Element parent) {
        Element specElement = parent.getChild("GridSpec");
        if (specElement != null) {
            Element element = specElement.getChild("Pathname");
            if (element != null) {
                setPathname(element.getText());
            }
            element = specElement.getChild("Interval");
            if (element != null) {
                // Non-numeric text throws NumberFormatException out of loadData, keeping the
                // pathname already set before it.
                setTimeInterval(Integer.parseInt(element.getText()));
            }
            element = specElement.getChild("InstVal");
            if (element != null) {
                // Boolean.parseBoolean yields true only for "true" in any letter case, so any
                // other text sets false.
                setIsInstVal(Boolean.parseBoolean(element.getText()));
            }
        }
    }

    protected void saveData(Element parent) {

        // This is the parent element under which the child element will be added
        Element specElement = new Element("GridSpec");
        // Each call appends a new "GridSpec" element, and loadData reads only the first one under
        // a parent.
        parent.addContent(specElement);

        Element element;
        element = new Element("Pathname");
        element.addContent(getPathname());
        specElement.addContent(element);

        element = new Element("Interval");
        element.addContent(Integer.toString(getTimeInterval()));
        specElement.addContent(element);

        element = new Element("InstVal");
        element.addContent(Boolean.toString(isInstVal()));
        specElement.addContent(element);
    }
}
