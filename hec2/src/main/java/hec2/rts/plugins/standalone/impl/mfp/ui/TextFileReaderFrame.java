/*
 * Shows a text file from a path in a read-only scrolling pane, as plain text or as HTML, with the
 * full path in a field above it. fillForm reads the file named by an Identifier and sets a flag
 * that setVisible checks, so the frame will not appear until a read has succeeded; call fillForm
 * before setVisible(true). The Refresh item reads the last Identifier again but keeps the title
 * and path field as they are. setHTTPText picks the display mode and hides the Search menu in HTML
 * mode. Close only hides the frame, so the same instance can be filled and shown again.
 */
package hec2.rts.plugins.standalone.impl.mfp.ui;

import hec.io.Identifier;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLDocument;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJFrame;
import rma.swing.SearchableJEditorPane;
import rma.swing.event.ReflectMultiListener;
import rma.util.RMAIO;

/**
 * Displays the contents of a text file.
 */
public class TextFileReaderFrame extends RmaJFrame {
    /**
     * True only when the latest fillForm call got through reading the file without an exception;
     * setVisible(true) does nothing while it is false.
     */
    private boolean _readFile;
    /**
     * Set by the Refresh item just before it calls fillForm, so that call keeps the title and path
     * field; fillForm clears it once it has a non-null id.
     */
    private boolean _refresh;
    /**
     * Last non-null Identifier given to fillForm, read again by Refresh.
     */
    private Identifier _id;
    /**
     * Chooses the HTML or line-by-line read path in fillForm; set only through setHTTPText.
     */
    private boolean _useHttp;
    private ReflectMultiListener _listener;
    private JScrollPane _scrollPane;
    private JLabel jLblFileName = new JLabel();
    private SearchableJEditorPane _textPane = new SearchableJEditorPane();
    private JTextArea _jTxtFileName = new JTextArea();
    private JMenuItem _refreshMenuItem;
    private JMenu _searchMenu;

    /**
     * Constructor.
     *
     * @param owner the parent frame (unused).
     * @param modal unused.
     */
    public TextFileReaderFrame(Frame owner, boolean modal) {
        // Both arguments are ignored; the frame is never tied to an owner or made modal.
        buildControls();
    }

    /**
     * Constructor.
     *
     * @param owner  the parent frame (unused)
     * @param modal  unused
     * @param sTitle the window title.
     */
    public TextFileReaderFrame(Frame owner, boolean modal, String sTitle) {
        this(owner, modal);
        // A later fillForm that is not a refresh replaces this title with the file name from the
        // path.
        setTitle(sTitle.trim());
    }

    /**
     * Builds the GUI
     */
    private void buildControls() {
        setSize(700, 400);
        setLocation();
        _listener = new ReflectMultiListener();
        Insets anInset = new Insets(5, 5, 5, 5);

        JMenuBar menuBar = new javax.swing.JMenuBar();

        // File Menu
        JMenu menu = new javax.swing.JMenu();
        menu.setMnemonic('f');
        menu.setText("File");

        _refreshMenuItem = new javax.swing.JMenuItem("Refresh", KeyEvent.VK_F3);
        menu.add(_refreshMenuItem);

        javax.swing.JMenuItem closeMenuItem = new javax.swing.JMenuItem("Close", 'c');

        menu.add(closeMenuItem);
        menuBar.add(menu);

        // Search Menu
        _searchMenu = new javax.swing.JMenu();
        _searchMenu.setMnemonic('S');
        _searchMenu.setText("Search");

        JMenuItem findMenuItem = new javax.swing.JMenuItem("Find", KeyEvent.VK_F);
        final int CTRL_MASK = InputEvent.CTRL_MASK;
        findMenuItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_F, CTRL_MASK, false));
        _searchMenu.add(findMenuItem);

        JMenuItem findNextMenuItem = new JMenuItem("Find Next", KeyEvent.VK_N);
        // Plain F3 with no modifier runs Find Next.
        findNextMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0, false));
        _searchMenu.add(findNextMenuItem);
        menuBar.add(_searchMenu);

        setJMenuBar(menuBar);

        _scrollPane = new JScrollPane(_textPane, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
            JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        _textPane.setEditable(false);
        _textPane.setMargin(new Insets(5, 5, 5, 5));
        _jTxtFileName.setEditable(false);
        // Matching the content pane background makes the read-only path field look like a label.
        _jTxtFileName.setBackground(this.getContentPane().getBackground());

        jLblFileName.setText("Filename:");
        getContentPane().setLayout(new GridBagLayout());
        // The top inset is 8 instead of 5, which moves the label 3 pixels lower than the path
        // field beside it.
        Insets insests2 = new Insets(anInset.top + 3, anInset.left, anInset.bottom,
            anInset.right);
        // Row 0 has the label, which never stretches, and the path field, which takes all extra
        // width; in row 1 the scroll pane spans both columns and takes all extra space.
        getContentPane().add(jLblFileName, new RmaGridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, insests2, 0, 0));
        getContentPane().add(_jTxtFileName, new RmaGridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, anInset, 0, 0));
        getContentPane().add(_scrollPane, new RmaGridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, anInset, 0, 0));
        // listeners
        closeMenuItem.addActionListener(_listener.add(this, closeMenuItem,
            "jB_Ok_actionPerformed"));
        _refreshMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Setting the flag before the call makes fillForm skip the title and path updates
                // for this read only.
                _refresh = true;
                fillForm(_id);
            }
        });
        findMenuItem.addActionListener(_listener.add(this, findMenuItem,
            "displayFindDialog"));
        findNextMenuItem.addActionListener(_listener.add(this, findNextMenuItem,
            "search"));

        _jTxtFileName.getDocument().putProperty("DefaultEditorKit.EndOfLineStringProperty", "\n");
    }

    /**
     * Invoked when the Close menu item is selected.
     */
    public void jB_Ok_actionPerformed() {
        WindowClosing();
    }

    /**
     * Hides the frame.
     */
    private void WindowClosing() {
        setVisible(false);
    }

    /**
     * Overrides the setVisible method to display the text file.
     *
     * @param b a boolean specifying whether to display or hide the text file display.
     */
    public void setVisible(boolean b) {
        // After a null id or a failed read, a request to show the frame is ignored, and the frame
        // stays hidden.
        if ((b) && (!_readFile)) {
            return;
        }
        if (b) {
            // Deferring these steps lets them run after super.setVisible below has shown the
            // frame, so focus and the caret land on the visible pane.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    _textPane.requestFocus();
                    _textPane.setCaretPosition(0);
                }
            });
        }
        super.setVisible(b);
    }

    /**
     * Fills the form with the file specified in an Identifier.
     *
     * @param id the Identifier specifying the file (in the Identifier.Path attribute) to
     *           display.
     */
    public void fillForm(Identifier id) {
        // Cleared first, so any early return or exception below leaves the frame unable to be
        // shown.
        _readFile = false;
        if (id == null) {
            return;
        }

        _id = id;
        if (!_refresh) {
            setTitle(RMAIO.getFileFromPath(_id.getPath()));
            _jTxtFileName.setText(id.getPath());
        }
        _refresh = false;
        BufferedReader reader = null;
        // If the file opens, its length replaces this value and sizes the buffer; a 5000-byte file
        // gives a capacity of 5020.
        long fileSize = 1024;
        try {
            reader = new BufferedReader(new FileReader(id.getPath()));
            File f = new File(id.getPath());
            fileSize = f.length();
        }
        catch (FileNotFoundException nfe) {
            System.out.println("fillForm: FileNotFoundException " + nfe);
            // The method returns here, so the pane keeps whatever text it showed before.
            JOptionPane.showMessageDialog(getParent(),
                "Can't find file " + id.getPath());
            return;
        }

        try {
            if (_useHttp) {
                _textPane.read(reader, new HTMLDocument());
            }
            else {
                StringBuffer buffer = new StringBuffer((int) fileSize + 20);
                String line;
                // readLine drops every line terminator and each line gets back a single "\n", so
                // CRLF files show LF endings and a last line with no newline gains one.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line).append("\n");
                }
                _textPane.setText(buffer.toString());
            }
            _readFile = true;
        }
        catch (Exception e) {
           // Any read error is printed and reported in a dialog; _readFile stays false, and in
           // plain mode the old text stays because setText is never reached.
           System.out.println("Exception: " + e.getMessage());
           JOptionPane.showMessageDialog(getParent(),
               "Can't read file " + id.getPath());
        }
        try {
            // The reader is non-null here, because a failed open returned earlier.
            reader.close();
        }
        catch (IOException ioe) {
            System.out.println("Failed to close reader " + ioe);
        }
        _textPane.setCaretPosition(0);
    }

    /**
     * Specifies whether tags should be displayed as HTML or not.
     * @param useHttp true if HTML tags are displayed (e.g., bold.)
     */
    public void setHTTPText(boolean useHttp) {
        _useHttp = useHttp;
        if (useHttp) {
            _textPane.setContentType("text/html");
            // In HTML mode the Search menu is hidden, so its Find and Find Next items cannot be
            // chosen from the menu bar.
            _searchMenu.setVisible(false);
        }
        else {
            _textPane.setContentType("text/plain");
            _searchMenu.setVisible(true);
        }
    }

    /**
     * Displays the "Find" dialog for searching the text for a string.
     */
    public void displayFindDialog() {
        // Reached through the Find item's listener, which is registered by this method's name.
        _textPane.displayFindDialog();
    }

    /**
     * Executes a search operation for the search specified in the "Find" dialog.
     */
    public void search() {
        // Reached through the Find Next item, which is bound to F3, and repeats the search set in
        // the Find dialog.
        _textPane.search();
    }
}
