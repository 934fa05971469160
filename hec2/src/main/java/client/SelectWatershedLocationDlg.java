/*
 * Modal dialog that lets the user pick one project location from a list and reports the choice.
 * Each constructor builds the layout, attaches listeners, loads the list and sizes the window. The
 * command listener then records canceled or not and hides the dialog, after which callers read
 * isCanceled and getSelectedLocation. locListPopup offers, for the item under a point, a menu
 * whose item lists the watershed files found in that location.
 */
package client;

import com.rma.io.FileManager;
import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.io.WatershedInfoReader.Identifier2;
import com.rma.model.ProjectLocation;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJList;
import rma.swing.list.RmaListModel;
import rma.util.RMAFilenameFilter;

/**
 *   Dialog for selecting a workspace directory from a list of locations.
 */
public class SelectWatershedLocationDlg extends RmaJDialog {

	private RmaJList _locList;
	private ButtonCmdPanel _cmdPanel;
	/**
	 * Written only through the static setCanceled by the command listener, and false until a
	 * command sets it.
	 */
	private boolean _canceled;
	private JLabel _msgLabel;

	/**
	 *   Creates the dialog with a dialog parent.
	 */
	public SelectWatershedLocationDlg(Dialog parent, String title, List<ProjectLocation> locations) {
		// The title has to be resolved by a static helper because the superclass constructor must
		// run before any instance code.
		super(parent, getTitleOrDefault(title), true);
		this.initialize(locations);
	}

	public SelectWatershedLocationDlg(Frame parent, String title, List<ProjectLocation> locations) {
		super(parent, getTitleOrDefault(title), true);
		this.initialize(locations);
	}

	private static String getTitleOrDefault(String title) {
		String titleStr = title;

		// A null or empty title is replaced by the localized default title.
		if (title == null || title.isEmpty()) {
			titleStr = RtsI18n.getI18n("SelectWkspLocDlg.Title").getText();
		}

		return titleStr;
	}

		/**
		 * Layout must come before addListeners and populateLocations, since both use the list and
		 * button panel it creates. setSize follows pack and overrides the packed size with 400 by
		 * 300, and centering comes last so it uses that final size.
		 */
		private void initialize(List<ProjectLocation> locations) {
		this.layoutComponents();
		this.addListeners();
		this.populateLocations(locations);
		this.pack();
		this.setSize(400, 300);
		this.setLocationRelativeTo(this.getParent());
	}

		/**
		 * Lay out all the components in the panel.
		 * Use a GridBagLayout for greater flexibility.
		 */
    private void layoutComponents() {
		GridBagConstraints gridBagConstraints;
		this.getContentPane().setLayout(new GridBagLayout());

		// Message area
		this._msgLabel = new JLabel();
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		// REMAINDER ends the row, so the message label takes the whole top row.
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		this.getContentPane().add(_msgLabel, gridBagConstraints);

		// Label for list of locations
		JLabel locListLbl = RtsI18n.getI18n("SelectWkspLocDlg.Label.Locations").createJLabel();
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		// With a width of one, this label shares its row with the list that follows, which fills
		// the rest of the row.
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		this.getContentPane().add(locListLbl, gridBagConstraints);

		// List of locations
		this._locList = new RmaJList() {
			@Override
			public String getToolTipText(MouseEvent event) {
				// A result below zero means there is no item at the point, for example when the
				// list is empty, and then no tooltip is shown.
				int index = locationToIndex(event.getPoint());
				if (index < 0) {
					return null;
				}

				Object o = SelectWatershedLocationDlg.getLocList(SelectWatershedLocationDlg.this).getModel().getElementAt(index);
				if (o instanceof ProjectLocation) {
					return ((ProjectLocation) o).getDirectory();
				}

				return null;
			}
		};
		// Setting a non-null tooltip registers the list with the Swing tooltip manager; without
		// this the per-item getToolTipText override would not be consulted.
		this._locList.setToolTipText("");
		locListLbl.setLabelFor(this._locList);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 1.0;
		// This is the only component with vertical weight, so all extra height on resize goes to
		// the list.
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		this.getContentPane().add(new JScrollPane(this._locList), gridBagConstraints);

		// Button area
		this._cmdPanel = new ButtonCmdPanel(12);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
		gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = RmaInsets.INSETS5555;
		this.getContentPane().add(this._cmdPanel, gridBagConstraints);
	}

	private void addListeners() {
		this._cmdPanel.addCmdPanelListener(new WatershedLocationCmdListener(this));
		this._locList.addMouseListener(new SelectLocationMouseAdapter(this));
	}

		/**
		 * Displays the popup menu, associated with locList.
		 *
		 * @param point point where popup occured.
		 **/
    protected void locListPopup(Point point) {
		// get index of the item at the point
		int index = this._locList.locationToIndex(point);
		// Clicking where there is no item shows no menu.
		if (index == -1) {
			return;
		}

		Object value = this._locList.getValueAt(index);

		// Values that are not ProjectLocation objects get no menu.
		if (value instanceof ProjectLocation) {
            // create a new menu, and add items based on the selection.
            JPopupMenu popupMenu = new JPopupMenu();
            JMenuItem item = RtsI18n.getI18n("SelectWkspLocDlg.Menu.ExistingWorkspaces").createMenuItem();

			ProjectLocation location = (ProjectLocation)value;
	        item.addActionListener(new ExistingWatershedsListener(this, location));
            popupMenu.add(item);
            popupMenu.show(this._locList, point.x, point.y);
		}
	}

    protected void displayExistingWatersheds(ProjectLocation location) {
		System.out.println("displayExistingWatersheds:"+location.getProjectDirectory());

		// Collect list of existing watersheds in the given location
		RMAFilenameFilter filter = new RMAFilenameFilter("wtrshd", "watershed files");
		filter.setAcceptDirectories(false);

		FileManager mgr = FileManagerImpl.getFileManager();
		// Only file entries pass, since the filter is set to refuse directories.
		List files = mgr.list(location.getProjectDirectory(), filter, true);
		List<Identifier2> idfrs = new ArrayList<Identifier2>();

		// A null listing is treated as no files, which leads to the no-workspaces message.
		if (files != null) {
			int idx;

			for (idx = 0; idx < files.size(); ++idx) {
				Identifier2 idfr = new Identifier2((String) files.get(idx));
				RmaFile rmaFile = mgr.getFile((String) files.get(idx));
				// A name is kept only if its file exists and the info reader returns true for it;
				// otherwise it is skipped silently.
				if (rmaFile.exists()) {
					idfr.setFile(rmaFile);
					if (com.rma.io.WatershedFileInfoReader.readFileInfo(idfr)) {
						idfrs.add(idfr);
					}
				}
			}
		}

		String title = RtsI18n.getI18n("SelectWkspLocDlg.Msg.ExistingWorkspaces.Title").getText();

		// Each identifier is appended by its string form, followed by a "<br>" separator, after
		// the formatted header.
		if (idfrs.size() > 0) {
			StringBuilder msg = new StringBuilder();
			String name = location.getName();
			
			msg.append(RtsI18n.getI18n("SelectWkspLocDlg.Msg.ExistingWorkspaces").format(name));

			for (int idx = 0; idx < idfrs.size(); ++idx) {
				msg.append(idfrs.get(idx));
				msg.append("<br>");
			}

			JOptionPane.showMessageDialog(this, msg.toString(), title, JOptionPane.INFORMATION_MESSAGE);
		}
		else {
			String name = location.getName();
			
			JOptionPane.showMessageDialog(this,
				RtsI18n.getI18n("SelectWkspLocDlg.Msg.NoExistingWorkspaces").format(name),
				title,
				JOptionPane.INFORMATION_MESSAGE);
		}
	}

    public void setMessageLabel(String message) {
		// A null message leaves the current label text unchanged.
		if (message != null) {
			this._msgLabel.setText(message);
		}
	}

    private void populateLocations(List<ProjectLocation> locations) {
		// create a model and give it to the list
		RmaListModel model = new RmaListModel(true, locations);
		this._locList.setModel(model);

		// select the first item
		if (model.getSize() > 0) {
			this._locList.setSelectedIndex(0);
		}
	}

	/**
	 *   Returns whether or not cancel was selected
	 */
    public boolean isCanceled() {
	    return this._canceled;
	}

	/**
	 *   Returns the selected location
	 */
    public ProjectLocation getSelectedLocation() {
		return (ProjectLocation)this._locList.getSelectedValue();
	}

	/**
	 * Static accessor used by the anonymous list subclass to reach the list field.
	 */
	static RmaJList getLocList(SelectWatershedLocationDlg dialog) {
		return dialog._locList;
	}

	/**
	 * Called by the command listener; it returns the flag it was given.
	 */
	static boolean setCanceled(SelectWatershedLocationDlg dialog, boolean flag) {
		dialog._canceled = flag;
		return flag;
	}
}
