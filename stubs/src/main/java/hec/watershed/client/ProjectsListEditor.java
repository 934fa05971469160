// Stand-in for the host framework's editor of the watershed's projects list: shows the streams
// of the stream network the projects lie on.
package hec.watershed.client;

import java.awt.BorderLayout;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;

import hec.model.StreamAlignment;

/** Lists the streams of the network. */
public class ProjectsListEditor extends JDialog {
    private StreamAlignment _alignment;
    private final DefaultListModel<Object> _model = new DefaultListModel<Object>();
    private final JList<Object> _list = new JList<Object>(_model);

    public ProjectsListEditor(JFrame owner, boolean modal) {
        super(owner, "Projects", modal);
        getContentPane().add(new JScrollPane(_list), BorderLayout.CENTER);
        setSize(350, 350);
        setLocationRelativeTo(owner);
    }

    public void setAlignment(StreamAlignment alignment) {
        _alignment = alignment;
    }

    public void fillForm() {
        _model.clear();
        if (_alignment != null) {
            for (Object s : _alignment.getElementVector()) {
                _model.addElement(s);
            }
        }
    }

    public void setEditable(boolean editable) {
        _list.setEnabled(editable);
    }
}
