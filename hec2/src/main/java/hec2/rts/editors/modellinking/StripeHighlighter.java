/*
 * Paints the stripe color behind odd rows (1, 3, 5 …), counted from zero. Selected rows and even
 * rows keep their own background.
 */
package hec2.rts.editors.modellinking;

import java.awt.Color;
import java.awt.Component;

import org.jdesktop.swingx.decorator.AbstractHighlighter;
import org.jdesktop.swingx.decorator.ComponentAdapter;

public class StripeHighlighter extends AbstractHighlighter {

	private Color stripeColor;
	
	public StripeHighlighter(Color color) {
		stripeColor = color;
	}

	@Override
	protected Component doHighlight(Component component,
			ComponentAdapter adapter) {
		if (adapter.row % 2 != 0) {
			if (adapter.isSelected() == false) {
				component.setBackground(stripeColor);
			}
		}
		return component;
	}

}
