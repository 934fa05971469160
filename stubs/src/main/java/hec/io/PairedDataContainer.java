// Stand-in for the host framework's paired data container: x ordinates and one or more
// curves of y values.
package hec.io;

public class PairedDataContainer extends DataContainer {
	public double[] xOrdinates;
	/** yOrdinates[curve][ordinate]. */
	public double[][] yOrdinates;
	public int numberCurves;
	public int numberOrdinates;
	public String xunits = "";
	public String yunits = "";
	public String xtype = "";
	public String ytype = "";
	public String[] labels;

	@Override
	public Object clone() {
		PairedDataContainer c = (PairedDataContainer) super.clone();
		c.xOrdinates = xOrdinates == null ? null : xOrdinates.clone();
		if (yOrdinates != null) {
			c.yOrdinates = new double[yOrdinates.length][];
			for (int i = 0; i < yOrdinates.length; i++) {
				c.yOrdinates[i] = yOrdinates[i] == null ? null : yOrdinates[i].clone();
			}
		}
		return c;
	}
}
