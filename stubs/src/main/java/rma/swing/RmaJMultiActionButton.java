// Stand-in for the host framework's button that offers several actions in a menu.
package rma.swing;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

/** A button that runs its only action, or shows a menu of its actions when it has several. */
public class RmaJMultiActionButton extends JButton
{
    private final JPopupMenu _menu = new JPopupMenu();

    public RmaJMultiActionButton(String text)
    {
        super(text);
        addActionListener(e -> {
            if (_menu.getComponentCount() == 1)
            {
                ((javax.swing.JMenuItem) _menu.getComponent(0)).doClick();
            }
            else if (_menu.getComponentCount() > 1)
            {
                _menu.show(this, 0, getHeight());
            }
        });
    }

    public void addAction(Action action)
    {
        _menu.add(action);
    }
}
