// Stand-in for the host framework's precipitation colour contour (light green to dark blue).
package rma.util;

import java.awt.Color;

public class PrecipColorContour extends ColorContour
{
	public PrecipColorContour()
	{
		super(0, 2, new Color(200, 255, 200), Color.GREEN, Color.YELLOW, Color.RED, new Color(0, 0, 128));
	}
}
