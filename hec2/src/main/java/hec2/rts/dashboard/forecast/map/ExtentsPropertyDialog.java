/*
 * Bridges the dashboard property dialog to ExtentsDialog: initDialog keeps the starting extents,
 * setVisible(true) runs a blocking edit, and retrievePropertyValue wraps the result.
 */
package hec2.rts.dashboard.forecast.map;

import hec.dashboard.properties.dialog.PropertyDialog;
import hec.map.WorldRect;

public class ExtentsPropertyDialog extends PropertyDialog<ExtentsPropertyValue>
{
	private WorldRect initialExtents;
	private WorldRect editedExtents;

	@Override
	public ExtentsPropertyValue retrievePropertyValue()
	{
		return new ExtentsPropertyValue(editedExtents);
	}

	@Override
	public void initDialog(ExtentsPropertyValue propertyValue)
	{
		if (propertyValue != null)
		{
			initialExtents = propertyValue.getValue();
		}
	}

	public void setVisible(boolean isVisible)
	{
		if (isVisible)
		{
			editExtents();
		}
	}

	private void editExtents()
	{
		ExtentsDialog dialog = new ExtentsDialog();
		dialog.fillPanel(initialExtents);
		dialog.setLocationRelativeTo(getParent());
		dialog.setVisible(true);

		if (dialog.wasOkayClicked())
		{
			editedExtents = dialog.savePanel();
		}
		else
		{
			// Any close without okay keeps the starting extents, so the retrieved value equals
			// what initDialog received.
			editedExtents = initialExtents;
		}
		dialog.dispose();
	}
}
