// Stand-in for the host framework's set of record references chosen in the record browser.
package hec.dssgui;

import java.util.Vector;

/** The references chosen in a record browser, in order. */
public class DataReferenceSet extends Vector<DataReference> {
}
