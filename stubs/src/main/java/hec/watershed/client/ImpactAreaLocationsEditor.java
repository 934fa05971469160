// Stand-in for the host framework's editor of impact area locations: the impact areas by name,
// added and deleted (see StudyListEditor), beside the streams they can lie on.
package hec.watershed.client;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;

import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.CommonDataList;

/** Edits the impact areas, shown beside the streams of the network. */
public class ImpactAreaLocationsEditor extends StudyListEditor {
    private StreamAlignmentIfc _alignment;
    private final DefaultListModel<Object> _streamModel = new DefaultListModel<Object>();

    public ImpactAreaLocationsEditor(JFrame owner, boolean modal, CommonDataList areas) {
        super(owner, "Impact Area Locations", modal, areas.getClassName());
        _lists.add(new JScrollPane(new JList<Object>(_streamModel)));
    }

    public void setAlignment(StreamAlignmentIfc alignment) {
        _alignment = alignment;
    }

    @Override
    public void fillForm() {
        super.fillForm();
        _streamModel.clear();
        if (_alignment != null) {
            for (Object s : _alignment.getElementVector()) {
                _streamModel.addElement(s);
            }
        }
    }
}
