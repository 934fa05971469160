package hec2.rts.plugins.java.impl.grid.map;

import com.rma.client.Browser;

import hec.data.Parameter;
import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.map.ElevationGlyphDataRecord;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.services.units.UnitsComponent;
import rma.swing.RmaInsets;
import rma.util.RMAIO;
import rma.util.contour.ColorContourJPanel;

/**
 * The legend is a colour bar spanning two rows on the left, with the max label at top right and
 * the min label at bottom right.
 */
public class GridGlyphSelection$LegendPanel extends JPanel implements UnitsComponent
{

    ColorContourJPanel _legend = new ColorContourJPanel();
    JLabel _maxLabel;
    JLabel _minLabel;
    ElevationGlyphDataRecord _data;

    public GridGlyphSelection$LegendPanel(GridGlyphSelection gridGlyphSelection)
    {
        _legend.setBorder(null);
        _legend.setDrawTics(false);
        setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridheight = 2;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.insets = RmaInsets.insets(5, 0, 5, 0);
        add(_legend, gbc);

        _maxLabel = new JLabel();
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(0, 0, 0, 0);
        add(_maxLabel, gbc);

        _minLabel = new JLabel();
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(0, 0, 0, 0);
        add(_minLabel, gbc);
    }

    /**
     * Returns false so the parent's background shows through.
     */
    public boolean isOpaque()
    {
        return false;
    }

    /**
     * The labels are refreshed immediately in the browser's current display unit system.
     */
    public void setDataRecord(ElevationGlyphDataRecord r)
    {
        _data = r;
        _legend.setDataRecord(r);
        int unitsSystem = Browser.getBrowserFrame().getDisplayUnitSystem();
        setDisplayUnitsSystem(unitsSystem);

    }

    public String getDisplayUnitsString(int unitsSystem)
    {
        return "";
    }

    /**
     * Converts the contour max and min from the record's unit system to unitsSystem and shows
     * them, rounded by RMAIO.setPrecision2, with the units string.
     */
    public void setDisplayUnitsSystem(int unitsSystem)
    {
        double curMax;
        double curMin;

        // Nothing to show before setDataRecord has been called.
        if(_data == null) return;
        String s = Parameter.getUnitsStringForSystem(_data.getParamId(), unitsSystem);
        //convert units
        try
        {
            curMax = _data.getColorContour().getMaxValue();
            double tM = Units.convertUnits(curMax, _data.getParamId(), _data.getUnitSystem(), unitsSystem);
            _maxLabel.setText("" + RMAIO.setPrecision2(tM, 2) + " " + s);
            _maxLabel.repaint();
            curMin = _data.getColorContour().getMinValue();
            double tm = Units.convertUnits(curMin, _data.getParamId(), _data.getUnitSystem(), unitsSystem);
            _minLabel.setText("" + RMAIO.setPrecision2(tm, 2) + " " + s);
            _minLabel.repaint();
        }
        catch (UnitsConversionException uce)
        {
            // If only the min conversion fails, the max label is already updated and the min label
            // keeps its old text.
            uce.printStackTrace();
        }
    }

    public void setDisplayScaleFactor(int i, double f)
    {
    }

}
