/*
 * Lists the restart files (extension rst) in a forecast's ras folder, lets the user tick rows, and
 * copies the ticked files into the workspace's ras/restart/<forecast name> folder. The constructor
 * builds the controls, wires the buttons, then fills the table. fillForm splits each file name
 * into alternative, plan and date columns and keeps the file's Identifier in hidden column 4. The
 * tooltip and saveForm read that Identifier back. OK runs saveForm, and the dialog hides only when
 * it returns true; _canceled records which button closed it.
 */
package hec2.rts.plugins.com.impl.ras;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;

import hec.io.Identifier;

import hec2.plugin.model.ModelAlternative;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.util.IntArray;
import rma.util.RMAIO;

public class RasRestartCopyDialog extends RmaJDialog
{
	private RmaJTextField _forecastFld;
	private RmaJTable _restartTable;
	private ButtonCmdPanel _cmdPanel;
	/**
	 * True after Cancel, false only after a save succeeds; callers read it once the modal dialog
	 * returns.
	 */
	protected boolean _canceled = true;
	private JLabel _statusMsg;
	private String _forecastName;

	public RasRestartCopyDialog(Frame parent, String forecastName, String forecastPath, List<ModelAlternative> forecastManagerAlternatives)
	{
		super(parent,true);
		buildControls();
		addListeners();

		// saveForm builds its destination from this field, so a later public fillForm call with
		// another name does not change where files are copied.
		_forecastName = forecastName;
		fillForm(forecastName, forecastPath, forecastManagerAlternatives);
		pack();
		setLocationRelativeTo(parent);
	}

	protected void buildControls()
	{
		setTitle("Copy RAS Restart Files");
		getContentPane().setLayout(new GridBagLayout());

		JLabel label = new JLabel("Forecast:");
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);

		_forecastFld = new RmaJTextField();
		_forecastFld.setEditable(false);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_forecastFld, gbc);

		String[] columns = { "Copy","Alternative","Plan","Date","File" };
		// The viewport is sized to five rows, and the tooltip shows the full source path of the
		// row under the mouse.
		_restartTable = new RmaJTable(this,columns){
			public Dimension getPreferredScrollableViewportSize()
			{
				Dimension d = super.getPreferredScrollableViewportSize();
				d.height = getRowHeight() * 5;
				return d;
			}
			public String getToolTipText(MouseEvent e)
			{
				int row = rowAtPoint(e.getPoint());
				if(row == -1) return super.getToolTipText(e);
				// Column 4 is hidden further down but still holds the Identifier placed there by
				// fillForm.
				Identifier id = (Identifier)getCell(row,4);
				if(id != null) return id.getPath();
				return super.getToolTipText(e);
			}
		};
		_restartTable.setCheckBoxCellEditor(0);
		// Columns 1 to 3 are read-only and 4 is hidden, so the Copy checkbox is the only editable
		// cell the user sees.
		_restartTable.setColumnsEnabled(false,new int[] {1,2,3});
		_restartTable.setRowHeight(_restartTable.getRowHeight() + 5);
		_restartTable.setColumnVisible(4, false, 0);

		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_restartTable.getScrollPane(), gbc);

		_statusMsg = new JLabel();
		_statusMsg.setVisible(false);
		// gridwidth is still 2 from the table's constraints, so this label and the button panel
		// span both columns.
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_statusMsg, gbc);

		_cmdPanel = new ButtonCmdPanel(12);
		gbc.gridx=0;
		// gridy 10 only keeps the panel below rows 0 to 2; GridBagLayout gives the unused rows no
		// height.
		gbc.gridy=10;
		gbc.weightx=1;
		gbc.weighty=0;
		gbc.anchor=GridBagConstraints.SOUTHWEST;
		gbc.fill=GridBagConstraints.HORIZONTAL;
		gbc.insets=RmaInsets.INSETS5555;
		getContentPane().add(_cmdPanel, gbc);
	}

	protected void addListeners()
	{
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
		public void buttonCmdActionPerformed(ActionEvent e)
		{
			switch(e.getID())
			{
				case 4: // cancel
					_canceled = true;
					setVisible(false);
				break;
				case 8: // ok
					// On a false return the dialog stays open, for example when nothing is ticked
					// or any copy failed.
					if(saveForm())
					{
						_canceled = false;
						setVisible(false);
					}
				break;
			}
		}
		});
	}

	protected boolean saveForm()
	{
		int[] rows = getSelectedRows();
		// With no ticked rows it returns false without a message, so OK appears to do nothing.
		if(rows.length == 0) return false;
		String dir = Project.getCurrentProject().getWorkspacePath();
		dir = RMAIO.concatPath(dir,"ras");
		dir = RMAIO.concatPath(dir,"restart");
		dir = RMAIO.concatPath(dir,_forecastName);
		List<String> errors = new ArrayList<String>();
		int copyCnt = 0;
		FileManager fm = FileManagerImpl.getFileManager();
		for(int r = 0; r < rows.length; ++r)
		{
			Identifier id = (Identifier)_restartTable.getCell(rows[r],4);
			String dest = RMAIO.concatPath(dir,id.getName());
			String src = id.getPath();
			try
			{
				if(fm.fileExists(dest))
				{
					int opt = JOptionPane.showConfirmDialog(this,
						"<html>The restart File <br><br>" + id.getName() + "<br><br>already exists in watershed base area." +
						"<br><br>Overwrite restart file?",
						"File Exists",JOptionPane.YES_NO_OPTION);
					// A declined overwrite is counted neither as a copy nor as an error; if every
					// file is declined, the count is 0 and the save still succeeds.
					if(opt != JOptionPane.YES_OPTION) continue;
				}
				RmaFile srcFile = fm.getFile(src);
				RmaFile destFile = fm.getFile(dest);
				boolean rv = fm.copyFile(srcFile,destFile);
				if(!rv)
					errors.add(src);
				else
					++copyCnt;
			}
			catch(Exception e)
			{
				// Failures are collected and the loop goes on, so files copied before or after a
				// failure stay copied even though the method then returns false.
				System.out.println("saveForm:failed to copy file " + src + " to " + dest + ". Error:" + e);
				errors.add(src);
			}
		}
		if(errors.size() > 0)
		{
			JOptionPane.showMessageDialog(_cmdPanel, "Errors Occurred while copying files", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		else
		{
			JOptionPane.showMessageDialog(_cmdPanel, "Copied " + copyCnt + " restart files back to base", "Copy Complete", JOptionPane.INFORMATION_MESSAGE);
		}
		return true;
	}

	protected int[] getSelectedRows()
	{
		int rowCnt = _restartTable.getRowCount();
		IntArray rows = new IntArray(rowCnt);
		for(int r = 0; r < rowCnt; ++r)
		{
			// The value is tested through its text, so both Boolean true and the string "true"
			// mark the row.
			Object obj = _restartTable.getValueAt(r,0);
			if(obj == null) continue;
			String tf = obj.toString();
			if(Boolean.parseBoolean(tf)) rows.add(r);
		}
		return rows.toArray();
	}

	public void fillForm(String forecastName, String forecastPath, List<ModelAlternative> forecastManagerProxyList)
	{
		// The form is cleared first, so a null forecast name leaves an empty table and field.
		_restartTable.deleteCells();
		_forecastFld.setText("");
		_forecastFld.setToolTipText(null);
		if(forecastName == null)
			return;
		_forecastFld.setText(forecastName);
		String dir = forecastPath;
		_forecastFld.setToolTipText("Forecast Directory:"+dir);
		dir = RMAIO.concatPath(dir,"ras");
		FileManager fm = FileManagerImpl.getFileManager();
		List<Identifier> restartFiles = null;
		try
		{
		restartFiles = fm.getFileList(dir,"rst",false);
		}
		catch(Exception e)
		{
			System.out.println("fillForm:error retrieving restart files from " + dir + " Error:" + e);
			// On a listing failure it returns before the status check, so the empty table shows no
			// "No Restart Files" message.
			return;
		}
		if(restartFiles != null)
		{
			List<ModelAlternative> plans = forecastManagerProxyList;
			for(int i = 0; i < restartFiles.size(); ++i)
			{
				Identifier id = restartFiles.get(i);
				if(id.isDirectory()) continue;
				System.out.println("fillForm:found restart file " + id.getName());
				// expected name: alternative.planExt.date...
				String[] parts = id.getName().split("\\.");
				// For example, "base.p02.x.rst" gives base as the alternative, p02 as the plan
				// extension and x as the date; anything after the third part is ignored.
				if(parts == null || parts.length < 3)
				{
					System.out.println("fillForm:failed to parse " + id.getName());
					continue;
				}
				Vector<Object> row = new Vector<Object>(5);
				row.add(false);
				row.add(parts[0]);
				String planName = findPlanName(plans,parts[1]);
				row.add(planName);
				row.add(parts[2]);
				row.add(id);
				_restartTable.appendRow(row);
			}
		}
		if(_restartTable.getRowCount() == 0)
		{
			_statusMsg.setVisible(true);
			_statusMsg.setText("No Restart Files found for Forecast " + forecastName);
		}
	}

	private String findPlanName(List<ModelAlternative> plans, String planExt)
	{
		// Without a plan list or extension, the raw extension is shown as the plan name.
		if(plans == null || planExt == null) return planExt;
		String dotExt = ".".concat(planExt);
		for(int i = 0; i < plans.size(); ++i)
		{
			ModelAlternative modelAlt = plans.get(i);
			String path = modelAlt.getFilename();
			String ext = RMAIO.getFileExtension(path);
			// The plan file's extension is compared, ignoring case, with the extension plus a
			// leading dot, such as ".p02"; the first matching plan wins.
			if(dotExt.equalsIgnoreCase(ext))
			{
				String name = modelAlt.getName();
				// Only the text after the last colon is shown, so "Ras:Plan A" becomes "Plan A".
				int idx = name.lastIndexOf(":");
				if(idx > -1)
					name = name.substring(idx+1);
				return name;
			}
		}
		return planExt;
	}

}
