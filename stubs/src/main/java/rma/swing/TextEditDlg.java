// Stand-in for the host framework's text editing dialog (a text area with OK and Cancel).
package rma.swing;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Edits a block of text. The edit panel holds a label (0), the text area's scroll pane (1) and
 * the OK/Cancel command panel (2); subclasses add to it in {@link #createControls()}.
 */
public class TextEditDlg extends RmaJDialog
{
    protected JPanel _editPanel;
    protected JLabel _label;
    protected JTextArea _textArea;
    protected ButtonCmdPanel _cmdPanel;

    public TextEditDlg(Frame parent, boolean modal)
    {
        super(parent, modal);
        build();
    }

    public TextEditDlg(Dialog parent, boolean modal)
    {
        super(parent, modal);
        build();
    }

    public TextEditDlg(Window parent, boolean modal)
    {
        super(parent, modal);
        build();
    }

    private void build()
    {
        getContentPane().setLayout(new GridBagLayout());
        createControls();
        pack();
        setSize(Math.max(getWidth(), 420), Math.max(getHeight(), 300));
        setLocationRelativeTo(getOwner());
    }

    /** Builds the edit panel and puts it in the first row of the content pane. */
    protected void createControls()
    {
        _editPanel = new JPanel(new BorderLayout(5, 5));
        _label = new JLabel("Text:");
        _textArea = new JTextArea(8, 40);
        _textArea.setLineWrap(true);
        _textArea.setWrapStyleWord(true);
        _label.setLabelFor(_textArea);
        _cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.OK_BUTTON | ButtonCmdPanel.CANCEL_BUTTON);
        _editPanel.add(_label, BorderLayout.NORTH);
        _editPanel.add(new JScrollPane(_textArea), BorderLayout.CENTER);
        _editPanel.add(_cmdPanel, BorderLayout.SOUTH);
        _cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
        {
            @Override
            public void buttonCmdActionPerformed(java.awt.event.ActionEvent e)
            {
                setCanceled(e.getID() != ButtonCmdPanel.OK_BUTTON);
                setVisible(false);
            }
        });
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        c.insets = RmaInsets.insets(5, 5, 5, 5);
        getContentPane().add(_editPanel, c);
    }

    public String getText()
    {
        return _textArea.getText();
    }

    public void setText(String text)
    {
        _textArea.setText(text);
        _textArea.setCaretPosition(0);
    }

    public void setLabel(String label)
    {
        _label.setText(label);
    }

    public void setEditable(boolean editable)
    {
        _textArea.setEditable(editable);
    }

    /** Marks the dialog canceled. */
    public void setCanceled()
    {
        setCanceled(true);
    }
}
