// Stand-in for the host framework's first / previous / next / last buttons for a combo box.
package rma.swing;

import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/** Steps the selection of the combo box given to {@link #fillForm(JComboBox)}. */
public class RmaNavigationPanel extends JPanel
{
    private JComboBox<?> _combo;
    private final JButton _first = button("|<", "First");
    private final JButton _prev = button("<", "Previous");
    private final JButton _next = button(">", "Next");
    private final JButton _last = button(">|", "Last");

    public RmaNavigationPanel()
    {
        super(new FlowLayout(FlowLayout.LEFT, 2, 0));
        add(_first);
        add(_prev);
        add(_next);
        add(_last);
        _first.addActionListener(e -> select(0));
        _prev.addActionListener(e -> select(_combo == null ? -1 : _combo.getSelectedIndex() - 1));
        _next.addActionListener(e -> select(_combo == null ? -1 : _combo.getSelectedIndex() + 1));
        _last.addActionListener(e -> select(_combo == null ? -1 : _combo.getItemCount() - 1));
        updateButtons();
    }

    private static JButton button(String text, String tip)
    {
        JButton b = new JButton(text);
        b.setToolTipText(tip);
        b.setMargin(new Insets(0, 4, 0, 4));
        return b;
    }

    /** Navigates the given combo box. */
    public void fillForm(JComboBox<?> combo)
    {
        _combo = combo;
        if (combo != null)
        {
            combo.addActionListener(e -> updateButtons());
        }
        updateButtons();
    }

    private void select(int index)
    {
        if (_combo != null && index >= 0 && index < _combo.getItemCount())
        {
            _combo.setSelectedIndex(index);
        }
        updateButtons();
    }

    private void updateButtons()
    {
        int n = _combo == null ? 0 : _combo.getItemCount();
        int i = _combo == null ? -1 : _combo.getSelectedIndex();
        _first.setEnabled(n > 0 && i != 0);
        _prev.setEnabled(n > 0 && i > 0);
        _next.setEnabled(n > 0 && i < n - 1);
        _last.setEnabled(n > 0 && i != n - 1);
    }
}
