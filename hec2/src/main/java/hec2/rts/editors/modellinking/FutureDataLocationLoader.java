/*
 * Waits off the event thread for a Future to deliver a list of data locations, or yields an empty
 * list when no Future was given.
 */
package hec2.rts.editors.modellinking;

import hec2.model.DataLocation;

import java.awt.Cursor;
import java.awt.Window;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

import javax.swing.SwingWorker;

class FutureDataLocationLoader extends SwingWorker<List<DataLocation>, Void>
{
	final Future						future;
	final Window						owner;
	final ModelLinkingPanel panel;
	FutureDataLocationLoader(ModelLinkingPanel panel, Future future, Window owner)
	{
		this.panel =  panel;
		this.future =  future;
		this.owner = owner;
		}

	@SuppressWarnings("unchecked")
	@Override
	protected List<DataLocation> doInBackground() throws Exception
	{
		if ( future != null)
			return (List<DataLocation>)future.get();
		return	Collections.emptyList();
	}
	/**
	 * SwingWorker calls done on the event thread after success, failure or cancellation alike, so
	 * the owner's cursor is reset in every case.
	 */
	@Override
	protected void done()
	{
		if ( owner != null)
			owner.setCursor(Cursor.getDefaultCursor());
		}
	}
