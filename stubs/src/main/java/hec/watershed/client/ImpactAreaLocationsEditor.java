// Stand-in for the host framework's editor of impact area locations: lists the impact areas and
// the streams they can lie on.
package hec.watershed.client;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.CommonDataList;
import hec.model.DataObject;

/** Shows the impact areas beside the streams of the network. */
public class ImpactAreaLocationsEditor extends JDialog {
    private final CommonDataList _areas;
    private StreamAlignmentIfc _alignment;
    private final DefaultListModel<Object> _areaModel = new DefaultListModel<Object>();
    private final DefaultListModel<Object> _streamModel = new DefaultListModel<Object>();

    public ImpactAreaLocationsEditor(JFrame owner, boolean modal, CommonDataList areas) {
        super(owner, "Impact Area Locations", modal);
        _areas = areas;
        JPanel p = new JPanel(new GridLayout(1, 2));
        p.add(new JScrollPane(new JList<Object>(_areaModel)));
        p.add(new JScrollPane(new JList<Object>(_streamModel)));
        getContentPane().add(p, BorderLayout.CENTER);
        setSize(500, 350);
    }

    public void setAlignment(StreamAlignmentIfc alignment) {
        _alignment = alignment;
    }

    public void fillForm() {
        _areaModel.clear();
        _streamModel.clear();
        if (_areas != null) {
            for (DataObject o : _areas.getObjects()) {
                _areaModel.addElement(o.getName());
            }
        }
        if (_alignment != null) {
            for (Object s : _alignment.getElementVector()) {
                _streamModel.addElement(s);
            }
        }
    }
}
