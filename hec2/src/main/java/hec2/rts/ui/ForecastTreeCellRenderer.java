/*
 * Tree cell renderer for the forecast tree, built on the base project renderer. When the base
 * lookup finds no object, it resolves model-alternative content nodes to their manager. It sets
 * the background by selection state, using a plugin node's own color when the node is unselected.
 * It styles forecast-run nodes as italic for ensemble runs and plain for others, and getActiveFont
 * makes the active node bold, adding italic for ensembles.
 */
package hec2.rts.ui;

import hec2.rts.model.EnsembleForecastRun;
import hec2.rts.model.ForecastRun;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;

public class ForecastTreeCellRenderer extends
	com.rma.ui.ProjectTreeCellRenderer
{
	public ForecastTreeCellRenderer(com.rma.ui.ProjectTree pt)
	{
		super(pt);
	}
	
	protected Object getObjectForNode(Object node)
	{
		Object ret = super.getObjectForNode(node);
		if(ret == null && node instanceof 
			hec2.rts.plugin.ui.ModelAltContentNodeImpl)
			ret = ((hec2.rts.plugin.ui.ModelAltContentNodeImpl)node).
				getManager();
		return ret;
	}
	
	protected void additionalRenderering(JTree tree, Object value,
		boolean sel, boolean expanded, boolean leaf, int row, 
		boolean hasFocus, Component rendererComponent)
	{
		// The selected branch reads backgroundSelectionColor by casting rendererComponent, so it
		// expects the renderer to be its own rendering component.
		if (!sel)
			rendererComponent.setBackground(
				javax.swing.UIManager.getColor("Tree.textBackground"));
		else
			rendererComponent.setBackground(
				((ForecastTreeCellRenderer)rendererComponent).backgroundSelectionColor);
		if(value instanceof hec2.rts.ui.ForecastRunNode)
		{
			Object o = (ForecastRun)((
			hec2.rts.ui.ForecastRunNode)value).getManager();
			if(o instanceof hec2.rts.model.EnsembleForecastRun)
			{
				Font fnt = rendererComponent.getFont();
				// Worked cases: a BOLD font becomes BOLD|ITALIC, while PLAIN, ITALIC or
				// BOLD|ITALIC all become ITALIC, because only an exact BOLD style keeps bold.
				int sty = fnt.getStyle() == Font.BOLD ?
					Font.BOLD | Font.ITALIC : Font.ITALIC;
				rendererComponent.setFont(new Font(fnt.getName(),
					sty,fnt.getSize()));
			}
			else
			{
				Font fnt = rendererComponent.getFont();
				int sty = Font.PLAIN;
				rendererComponent.setFont(new Font(fnt.getName(),
					sty,fnt.getSize()));
			}
		}
		else if(value instanceof PluginNode)
		{
			java.awt.Color bgColor = ((PluginNode)value).
				getBackground();
			// The plugin color applies only when the node is unselected, so the selection
			// highlight set above still shows on selected rows.
			if(!sel && bgColor != null)
				rendererComponent.setBackground(bgColor);
		}
	}
	
	public Color getBackgroundNonSelectionColor()
	{
			// A background set on the renderer takes precedence over the inherited non-selection
			// color.
			Color tmp = getBackground();
			if(tmp != null)
				return tmp;
			return super.getBackgroundNonSelectionColor();
	}
	
	protected Font getActiveFont(Component c)
	{
		int sty = Font.BOLD;
		Font f = c.getFont();
		// The style depends on the inherited _value: bold by default, and bold plus italic only
		// when it is a ForecastRunNode whose manager is an EnsembleForecastRun.
		if(_value instanceof ForecastRunNode)
		{
			Object o = (ForecastRun)((ForecastRunNode)_value).getManager();
			if(o instanceof EnsembleForecastRun)
				sty = Font.BOLD | Font.ITALIC;
		}
		return new Font(f.getName(),sty,f.getSize());
	}	
}
