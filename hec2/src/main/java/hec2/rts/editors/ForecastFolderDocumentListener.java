/*
 * Refreshes the forecast folder panel's folder field whenever the watched document gains or loses
 * text; attribute changes are ignored.
 */
package hec2.rts.editors;

import java.awt.EventQueue;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class ForecastFolderDocumentListener implements DocumentListener
	{
	final NewForecastDialog.ForecastFolderPanel panel;

	ForecastFolderDocumentListener(NewForecastDialog.ForecastFolderPanel panel)
		{
		this.panel = panel;
		}

		@Override
		public void insertUpdate(DocumentEvent e) {
			// Inserts defer the refresh to a later event-queue pass, while removals refresh at
			// once.
			EventQueue.invokeLater(this::updateFolderLater);
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			panel.updateFolderField();
		}

		@Override
		public void changedUpdate(DocumentEvent e) {}

		private void updateFolderLater()
		{
		panel.updateFolderField();
		}
	}
