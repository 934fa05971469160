package hec2.rts.plugins.teaming.ui;

import hec2.rts.server.SharedWatershedFileServer;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JDialog;

/**
 * Shows a master folder beside the local copy and marks the files that differ or are missing on
 * one side ({@link FolderDiffPanel}). While the panel works, a message covers the window.
 */
@SuppressWarnings("serial")
public class FolderDiffDlg extends JDialog
{
	private final WaitingGlassPane _glassPane;

	public FolderDiffDlg(Window owner, String masterFolder, String localFolder, SharedWatershedFileServer fileServer)
	{
		super(owner, "Compare " + localFolder + " to " + masterFolder, ModalityType.MODELESS);
		_glassPane = new WaitingGlassPane(this);
		getContentPane().setLayout(new BorderLayout());
		FolderDiffPanel panel = new FolderDiffPanel(this, masterFolder, localFolder, fileServer);
		getContentPane().add(panel, BorderLayout.CENTER);
		panel.fillPanel();
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(900, 600);
		setLocationRelativeTo(owner);
	}

	/** Covers the window with the message while work goes on. */
	public void setMessage(String message)
	{
		_glassPane.setGlassPane(message);
	}

	public void resetGlassPane()
	{
		_glassPane.resetGlassPane();
	}
}
