/*
 * Zone specifiers save into an XML element and expose a DSS identifier, names and an adjustment
 * factor.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import hec.io.DSSIdentifier;

import org.jdom.Element;

public interface IZoneSpecifier {
	public void saveData(Element e);
	public DSSIdentifier getDSSIdentifier();
	public String getZoneName();
	public String getSaveName();
	public double getAdjustmentFactor();
}
