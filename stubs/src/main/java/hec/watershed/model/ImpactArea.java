// Stand-in for the host framework's impact area: a named area along a stream.
package hec.watershed.model;

import hec.model.DataObject;

/** An impact area. */
public class ImpactArea implements DataObject, java.io.Serializable {
    private String _name;

    public ImpactArea() {
    }

    public ImpactArea(String name) {
        _name = name;
    }

    @Override
    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    @Override
    public String toString() {
        return _name;
    }
}
