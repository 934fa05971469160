// Stand-in for the host framework's panel whose content can be collapsed under its header.
package rma.swing;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/** A header (the given component beside a toggle) above content that the toggle shows or hides. */
public class CollapsableJPanel extends JPanel
{
    private final JComponent _content;
    private final JToggleButton _toggle = new JToggleButton("\u25BC", true);

    public CollapsableJPanel(JComponent header, JComponent content)
    {
        super(new BorderLayout());
        _content = content;
        JPanel top = new JPanel(new BorderLayout());
        top.add(_toggle, BorderLayout.WEST);
        if (header != null)
        {
            top.add(header, BorderLayout.CENTER);
        }
        _toggle.addActionListener(e -> setCollapsed(!_toggle.isSelected()));
        add(top, BorderLayout.NORTH);
        if (content != null)
        {
            add(content, BorderLayout.CENTER);
        }
    }

    public void setCollapsed(boolean collapsed)
    {
        _toggle.setSelected(!collapsed);
        _toggle.setText(collapsed ? "\u25B6" : "\u25BC");
        if (_content != null)
        {
            _content.setVisible(!collapsed);
        }
        revalidate();
    }

    public boolean isCollapsed()
    {
        return !_toggle.isSelected();
    }
}
