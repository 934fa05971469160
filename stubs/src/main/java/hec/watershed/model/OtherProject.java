// Stand-in for the host framework's project of a watershed (a work on its streams other than a
// reservoir, levee, diversion, channel modification or off-channel storage): a named object.
package hec.watershed.model;

import hec.model.DataObject;

/** A project of the watershed. */
public class OtherProject implements DataObject, java.io.Serializable {
    private final String _name;

    public OtherProject(String name) {
        _name = name;
    }

    @Override
    public String getName() {
        return _name;
    }

    @Override
    public String toString() {
        return _name;
    }
}
