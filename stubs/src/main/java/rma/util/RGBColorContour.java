// Stand-in for the host framework's red-green-blue colour contour.
package rma.util;

import java.awt.Color;

public class RGBColorContour extends ColorContour
{
	public RGBColorContour()
	{
		super(0, 1, Color.BLUE, Color.GREEN, Color.RED);
	}
}
