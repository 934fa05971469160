// Stand-in for the host framework's map tool bar: one toggle button per tool.
package hec.map;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/** The tool bar of a map panel. Slot 0 is the pointer tool. */
public class MapToolPanel extends JPanel {
    private final List<ButtonGifStrings> _tools = new ArrayList<ButtonGifStrings>();
    private final List<AbstractButton> _buttons = new ArrayList<AbstractButton>();
    private final ButtonGroup _group = new ButtonGroup();

    public MapToolPanel(MapPanel panel) {
        super(new FlowLayout(FlowLayout.LEFT, 2, 2));
        addToolButton(new ButtonGifStrings("hec.map.MousePointerMouseAdapter", "pointer.gif", "Select"));
        addToolButton(MousePanAdapter.buildDefaultButtonGifStrings());
    }

    public void addToolButton(ButtonGifStrings bgs) {
        JToggleButton b = new JToggleButton(bgs.toolTip);
        b.setToolTipText(bgs.toolTip);
        _group.add(b);
        _tools.add(bgs);
        _buttons.add(b);
        add(b);
        revalidate();
    }

    public ButtonGifStrings getButtonGifStrings(int index) {
        return index >= 0 && index < _tools.size() ? _tools.get(index) : null;
    }

    public void removeToolButton(ButtonGifStrings bgs) {
        int i = _tools.indexOf(bgs);
        if (i >= 0) {
            _tools.remove(i);
            AbstractButton b = _buttons.remove(i);
            _group.remove(b);
            remove(b);
            revalidate();
        }
    }

    public void selectButton(int index) {
        if (index >= 0 && index < _buttons.size()) {
            _buttons.get(index).setSelected(true);
        }
    }

    /** Adds a map's own tool buttons. */
    public void addMapTools(List<? extends AbstractButton> tools) {
        if (tools == null) {
            return;
        }
        for (AbstractButton b : tools) {
            add(b);
        }
        revalidate();
    }
}
