// Stand-in for the host framework's panel titled by a component (a label or check box).
package rma.swing;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

/** The title component sits on top; the content pane below it, in a border. */
public class RmaJCompTitledPanel extends JPanel
{
    private final JComponent _title;
    private final JPanel _content = new JPanel();

    public RmaJCompTitledPanel(JComponent title)
    {
        super(new BorderLayout());
        _title = title;
        setBorder(BorderFactory.createEtchedBorder());
        if (title != null)
        {
            add(title, BorderLayout.NORTH);
        }
        add(_content, BorderLayout.CENTER);
    }

    public JComponent getTitleComponent()
    {
        return _title;
    }

    public JPanel getContentPane()
    {
        return _content;
    }
}
