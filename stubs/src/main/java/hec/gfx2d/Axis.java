// Stand-in for the host framework's plot axis.
package hec.gfx2d;

/** A plot axis: its name and how many levels of tic labels it shows. */
public class Axis {
    private final String _name;
    private int _numTicLabelLevels = 2;

    public Axis(String name) {
        _name = name;
    }

    public String getName() {
        return _name;
    }

    public void setNumTicLabelLevels(int n) {
        _numTicLabelLevels = n;
    }

    public int getNumTicLabelLevels() {
        return _numTicLabelLevels;
    }
}
