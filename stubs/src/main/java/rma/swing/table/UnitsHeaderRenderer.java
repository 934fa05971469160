// Stand-in for the host framework's header renderer that shows a column's name over its units.
package rma.swing.table;

/** A multi-line header whose lines (name, units, ...) are separated by "|" or a newline. */
public class UnitsHeaderRenderer extends MleHeadRenderer
{
    public UnitsHeaderRenderer()
    {
        super();
    }

    @Override
    protected String[] lines(Object value)
    {
        String s = value == null ? "" : value.toString();
        return s.split("[|\n]", -1);
    }
}
