// Stand-in for the host framework's owner of a map's layer list.
package hec.map;

/** The layer list that holds layer rows. */
public interface JLayerSelectionParent {
}
