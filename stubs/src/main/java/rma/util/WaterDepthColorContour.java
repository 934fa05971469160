// Stand-in for the host framework's water depth colour contour (light to dark blue).
package rma.util;

import java.awt.Color;

public class WaterDepthColorContour extends ColorContour
{
	public WaterDepthColorContour()
	{
		super(0, 10, new Color(200, 230, 255), new Color(0, 0, 139));
	}
}
