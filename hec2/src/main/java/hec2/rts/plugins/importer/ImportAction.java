package hec2.rts.plugins.importer;

import com.rma.client.BrowserAction;

import java.awt.event.ActionEvent;

/**
 * ImportAction used for ATM import and save as.
 */
public class ImportAction extends BrowserAction
{

	/** The importer. */
	private Cwms2xImporter _importer = null;

	/**
	 * Instantiates a new import action.
	 *
	 * @param importer the importer
	 */
	public ImportAction(Cwms2xImporter importer)
	{
		// Created disabled and flagged with setNeedsProject, so selecting it does nothing until
		// something else enables it.
		super(ImporterI18n.getI18n("ImportAction"), null, "importCwms2x");
		setEnabled( false );
		setNeedsProject( true );
		_importer = importer;

	}

	/* (non-Javadoc)
	 * @see com.rma.client.BrowserAction#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The event is ignored; every trigger forwards to the importer given at construction,
		// which must not be null.
		_importer.importAction();
	}

}
