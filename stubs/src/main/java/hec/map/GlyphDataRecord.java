// Stand-in for the host framework's per-layer drawing settings record.
package hec.map;

/** Drawing settings of a map layer; observers are told of changes; records are copied with clone(). */
public class GlyphDataRecord extends java.util.Observable implements java.io.Serializable, Cloneable {
    private boolean _modified;

    public boolean isModified() {
        return _modified;
    }

    public void setModified(boolean b) {
        _modified = b;
        if (b) {
            setChanged();
            notifyObservers();
        }
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
