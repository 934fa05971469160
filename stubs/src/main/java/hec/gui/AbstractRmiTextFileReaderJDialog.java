// Stand-in for the host framework's dialog that shows a text file read from a file server.
package hec.gui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import hec.io.Identifier;

/** Shows a text file; subclasses say how a file is found and opened on the server. */
public abstract class AbstractRmiTextFileReaderJDialog extends JDialog {
    protected final JTextArea _text = new JTextArea(30, 80);

    public AbstractRmiTextFileReaderJDialog(Dialog owner, boolean modal) {
        this(owner, modal, "");
    }

    public AbstractRmiTextFileReaderJDialog(Dialog owner, boolean modal, String title) {
        super(owner, title, modal);
        init();
    }

    public AbstractRmiTextFileReaderJDialog(Frame owner, boolean modal) {
        this(owner, modal, "");
    }

    public AbstractRmiTextFileReaderJDialog(Frame owner, boolean modal, String title) {
        super(owner, title, modal);
        init();
    }

    private void init() {
        _text.setEditable(false);
        getContentPane().add(new JScrollPane(_text), BorderLayout.CENTER);
        pack();
    }

    /** The identifier of the opened file for a file identifier. */
    protected abstract Identifier getFileIdentifier(Identifier fileId);

    protected abstract boolean fileExists(String file);

    /** Reads a file that exists on the server into the text area. */
    public boolean readFile(String file) {
        if (!fileExists(file)) {
            _text.setText("File not found: " + file);
            return false;
        }
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            _text.read(br, file);
            return true;
        } catch (IOException e) {
            _text.setText(e.getMessage());
            return false;
        }
    }
}
