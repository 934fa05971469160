/*
 * Adds a CWMS 2.x import action to the Watershed menu at startup and opens ImportCwms2xDialog when
 * the action runs. main does this only when the Has2_1Importer system property is true and the
 * browser is an RTS. It also stores the instance that getInstance returns.
 */
package hec2.rts.plugins.importer;

import com.rma.client.Browser;

import client.RTS;

import java.awt.Component;

import javax.swing.JMenu;

/**
 * Adds the CWMS 2.x import action to the Watershed menu
 *
 */
public class Cwms2xImporter
{
	private static Cwms2xImporter _importer;
	private ImportAction _importAction;
	private String _watershedPath;

	public Cwms2xImporter()
	{
	}

	/**
	 * The path is passed to the dialog; the no-argument constructor leaves it null.
	 */
	public Cwms2xImporter(String importingFromWatershedPath)
	{
		this();
		_watershedPath = importingFromWatershedPath;
	}

	private void addActionToMenu(JMenu parentMenu)
	{
		Component[] comps = parentMenu.getMenuComponents();
		// The action is inserted at index 5 only when the menu already has more than five
		// components; otherwise it is not added.
		if(comps.length > 5)
			parentMenu.insert(_importAction,5);
	}

	public void importAction()
	{
		importAction(false,false);
	}
	public void importAction(boolean showNextSteps, boolean isSaveAs)
	{
		ImportCwms2xDialog dlg = new ImportCwms2xDialog(Browser.getBrowserFrame(),this);
		dlg.setWatershedPath(_watershedPath);
		dlg.setShowNextSteps(showNextSteps);
		dlg.setIsSaveAs(isSaveAs);
		dlg.setVisible(true);
	}

	public static void main(String[] args) 
	{
		if(Boolean.getBoolean("Has2_1Importer"))
		{
			_importer = new Cwms2xImporter();
			_importer._importAction = new ImportAction(_importer);
			if(Browser.getBrowser() instanceof RTS == false) return;
			JMenu menu = Browser.getBrowserFrame().getTopMenu("Watershed");
			if(menu == null)
			{
				System.out.println("Cwms2xImporter:failed to find watershed menu");
				return;
			}
			_importer.addActionToMenu(menu);
		}
	}

	/**
	 * @return the _importer
	 */
	public static Cwms2xImporter getInstance()
	{
		// Null until main has run with the Has2_1Importer property set.
		return _importer;
	}
}
