/*
 * Draws each list entry, expected to be a Shortcut, as this single reused label showing the
 * shortcut's display name with the look-and-feel folder or file icon.
 */
package hec2.rts.ui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

class ShortcutCellRenderer extends JLabel implements ListCellRenderer{

    public ShortcutCellRenderer(){
        super();
        setBorder(new EmptyBorder(0,3,0,3));
        // Opaque is needed for the per-cell background colors to be painted at all.
        setOpaque(true);
    }
    
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){
        Shortcut sc = (Shortcut)value;
        setText(sc.getDisplayName());
        if (sc.isDirectory()){
            setIcon(UIManager.getIcon("FileView.directoryIcon"));
        }
        else{
            setIcon(UIManager.getIcon("FileView.fileIcon"));
        }
        // Unselected entries use the shortcut's own text color; selected ones use the list's
        // selection colors.
        if (!isSelected){
            setBackground(list.getBackground());
            setForeground(sc.getColor());
        }
        else{
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        }
        return this;
    }

}
