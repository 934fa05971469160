// Stand-in for the host framework's dialog that renames an object (name and description).
package hec.gui;

import java.awt.Frame;

/** A name dialog whose name is read and set with getName and setName. */
public class RenameDlg extends NameDialog {
    private boolean _showConfirmMsg = true;

    public RenameDlg(Frame parent, boolean modal) {
        super(parent, "Rename", modal, 0);
    }

    /** This dialog has no file fields; kept for callers that remove them. */
    public void removeFileComponents() {
    }

    public void setHelpCommandVisible(boolean visible) {
    }

    public void setShowConfirmMsg(boolean show) {
        _showConfirmMsg = show;
    }

    @Override
    public String getName() {
        return _labelTxt == null ? super.getName() : getNameText();
    }

    @Override
    public void setName(String name) {
        if (_labelTxt == null) {
            super.setName(name);
        } else {
            setNameText(name);
        }
    }

    public boolean getCanceled() {
        return isCanceled();
    }

    @Override
    protected boolean isValidData() {
        if (!super.isValidData()) {
            return false;
        }
        return !_showConfirmMsg || javax.swing.JOptionPane.showConfirmDialog(this, "Rename to " + getNameText() + "?",
                getTitle(), javax.swing.JOptionPane.YES_NO_OPTION) == javax.swing.JOptionPane.YES_OPTION;
    }
}
