/*
 * Menu action that opens a plugin's log file in a non-modal text editor dialog, or warns when the
 * plugin has no log or the file is not on disk. The dialog's size and location are restored from
 * and saved to the browser preferences under one shared key. So each log window opens where the
 * last one was closed.
 */
package hec2.rts.plugin.actions;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;
import com.rma.editors.TextEditorDialog;
import com.rma.io.FileManagerImpl;

import hec.io.Identifier;

import hec2.model.ProgramOrderItem;
import hec2.rts.plugin.RtsPlugin;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import rma.swing.RmaImage;

public class PluginLogViewerAction extends BrowserAction implements Action
{
	private RtsPlugin _plugin;
	/**
	 * Kept in a field because the dialog also uses it as its window image.
	 */
	private Icon _icon;

	public PluginLogViewerAction(RtsPlugin plugin)
	{
		super(plugin.getName(), null, null);
		ProgramOrderItem poi = plugin.getProgramOrderItem();
		if (poi != null)
		{
			_icon = poi.getIcon();
		}
		else
		{
			_icon = RmaImage.getImageIcon("Images/empty18.gif");
		}
		putValue(Action.SMALL_ICON, _icon);
		_plugin = plugin;
		setNeedsProject(true);
		setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent ae)
	{
		String logfile = _plugin.getLogfile();
		// A null path and a path that does not exist both lead to the warning.
		if (logfile != null && new File(logfile).exists())
		{
			Identifier id = new Identifier(logfile);
			id.setFile(FileManagerImpl.getFileManager().getFile(logfile));
			final TextEditorDialog tfd = new TextEditorDialog(Browser.getBrowserFrame(), false, id, false)
			{
				@Override
				public void setVisible(boolean b)
				{
					// Assumes the icon is an ImageIcon; the blank fallback and the program order
					// item's icon are both cast here.
					setIconImage(((ImageIcon) _icon).getImage());
					super.setVisible(b);
					// Hiding the dialog stores its current bounds for the next time it opens.
					if (!b)
					{
						Browser.getBrowserFrame().getPreferences().saveWindowSizeLocation(this, "PluginLogViewerAction.ViewLog");
					}
				}
			};
			// Routes closing through setVisible(false), so the bounds are saved on close too.
			tfd.addWindowListener(new WindowAdapter()
			{
				@Override
				public void windowClosing(WindowEvent e)
				{
					tfd.setVisible(false);
				}
			});
			tfd.pack();
			tfd.setLocationRelativeTo(Browser.getBrowserFrame());
			// Applied after pack and centering, so saved bounds override those defaults.
			Browser.getBrowserFrame().getPreferences().setWindowSizeLocation(tfd, "PluginLogViewerAction.ViewLog");
			tfd.setVisible(true);
		}
		else
		{
			JOptionPane.showMessageDialog(Browser.getBrowserFrame(), "Log file not found", "Warning", JOptionPane.WARNING_MESSAGE);
		}
	}
}
