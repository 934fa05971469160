// Stand-in for the host framework's text pane with find.
package rma.swing;

import java.awt.Color;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;

/** A text pane that finds text: displayFindDialog() asks for it, search() finds the next match. */
public class SearchableJEditorPane extends JEditorPane
{
    private String _searchText;

    public SearchableJEditorPane()
    {
        super();
    }

    public void displayFindDialog()
    {
        String s = JOptionPane.showInputDialog(this, "Find:", _searchText);
        if (s != null && !s.isEmpty())
        {
            _searchText = s;
            setCaretPosition(0);
            search();
        }
    }

    /** Finds the next match after the caret (wrapping to the start); false when there is none. */
    public boolean search()
    {
        if (_searchText == null || _searchText.isEmpty())
        {
            displayFindDialog();
            return false;
        }
        return search(_searchText);
    }

    public boolean search(String text)
    {
        _searchText = text;
        try
        {
            Document doc = getDocument();
            String all = doc.getText(0, doc.getLength()).toLowerCase();
            String key = text.toLowerCase();
            int from = Math.min(getCaretPosition(), all.length());
            int at = all.indexOf(key, from);
            if (at < 0)
            {
                at = all.indexOf(key);
            }
            getHighlighter().removeAllHighlights();
            if (at < 0)
            {
                return false;
            }
            getHighlighter().addHighlight(at, at + key.length(),
                    new DefaultHighlighter.DefaultHighlightPainter(Color.YELLOW));
            setCaretPosition(at + key.length());
            moveCaretPosition(at);
            return true;
        }
        catch (BadLocationException e)
        {
            return false;
        }
    }
}
