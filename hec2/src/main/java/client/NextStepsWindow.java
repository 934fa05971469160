/*
 * Shows a single shared dialog that lists eight forecast setup steps; seven of them carry a
 * clickable label whose component name is a browser action ID, and clicking one looks that action
 * up and fires it. The instance is created lazily by getNextStepsWindow, and the showAnyway flag
 * passed on that first call is fixed for its whole life. Visibility is gated by a "dontShow"
 * boolean in the browser preferences node "NextSteps": showing is skipped when the flag is set
 * unless showAnyway is true, and hiding with the check box ticked stores the flag. The constructor
 * builds the controls before adding listeners because addListeners uses the label and button
 * fields.
 */
package client;

import com.rma.client.Browser;
import com.rma.client.BrowserAction;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

/**
 * NextStepsWindow - Displays a Series of steps needed to execute a forecast
 *
 */
public class NextStepsWindow extends RmaJDialog {

    /**
     * _nextStepWindow - Stores a Singleton Instance of the NextSteps Window
    */
    private static NextStepsWindow _nextStepWindow;

    /**
     * _dontShowAgainCheck - JCheckBox that prevents the NextSteps Window from
     * opening again
     */
    private JCheckBox _dontShowAgainCheck;

    /**
     * _closeBtn - Button that closes the Dialog
     */
    private JButton _closeBtn;

    /**
     * _mouseListener - The MouseEvent Listeners on the links
     */
    private MouseAdapter _mouseListener;

    /**
     * _progrOrderLabel - The Program Order Editor Link
     */
    private JLabel _progrOrderLabel;

    /**
     * _modelAltKeysLabel - The Model Alt Key Editor Link
     */
    private JLabel _modelAltKeysLabel;

    /**
     * _forecastRunLabel - the Forecast Run Editor Link
     */
    private JLabel _forecastRunLabel;

    /**
     * _modelLinkingLabel - The Model Linking Editor Link
     */
    private JLabel _modelLinkingLabel;

    /**
     * _extractLabel - The Extract Editor Link
     */
    private JLabel _extractLabel;

    /**
     * _postLabel - The Post Editor Link
     */
    private JLabel _postLabel;

    /**
     * _forecastLabel - The link to Execute the Forecast
     */
    private JLabel _forecastLabel;

    /**
     * _showAnyway - When true the dialog ignores the stored "dontShow" preference and leaves the
     * don't-show check box out of the layout; it is set once, in the constructor.
     */
    private boolean _showAnyway;

    /**
     * getNextStepsWindow - Constructs/Returns a Singleton Instance of the NextSteps Window
     * @param frame - The parent frame
     * @return NextStepWindow instance
     */
    public static NextStepsWindow getNextStepsWindow(Frame frame){
        // Delegates with showAnyway false, so if this overload makes the first call, the window
        // honours the stored "dontShow" preference.
        return getNextStepsWindow(frame, false);
    }

    /**
     * Only the first call constructs the window; later calls return that same instance and their
     * frame and showAnyway arguments have no effect. For example, a first call with false followed
     * by a call with true still returns a window that respects "dontShow".
     */
    public static NextStepsWindow getNextStepsWindow(Frame frame, boolean showAnyway){
        if(_nextStepWindow == null){
            _nextStepWindow = new NextStepsWindow(frame, showAnyway);
        }
        return _nextStepWindow;
    }

    /**
     * Private Constructor
     * @param frame java.awt.Frame
     */
    private NextStepsWindow(Frame frame, boolean showAnyway){
         super(frame);
         // This must be assigned before layoutControls runs, because layoutControls reads it to
         // decide whether to add the check box.
         _showAnyway = showAnyway;
         // Together with DO_NOTHING_ON_CLOSE set in layoutControls, this means closing is left to
         // the Close button and the window listener registered in addListeners.
         setSystemClosable(false);
         layoutControls();
         // This has to follow layoutControls, because it registers listeners on components that
         // method creates; run earlier, the fields would still be null and it would throw
         // NullPointerException.
         addListeners();
         // Packing first gives the dialog its final size, so the centring on the parent that
         // follows uses the real dimensions.
         pack();
         setLocationRelativeTo(getParent());
    }

    /**
     * layoutControls - Lays out the Swing Components
     */
    private void layoutControls() {
        // Close requests from the window system are ignored here, so the window adapter added in
        // addListeners is what decides how the dialog closes.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());
        // A pale yellow background (RGB 255, 247, 200). The check box is given the same colour
        // later so that it blends into the content pane.
        int red = 255, green = 247, blue = 200;
        Color bgColor = new Color(red,green,blue);
        getContentPane().setBackground(bgColor);
        //Title
        String nextStepsTitle = RtsI18n.getI18n("NextStepsDlg.Title").getText();
        // The same localized text serves as both the title-bar title and the bold heading label
        // below.
        setTitle(nextStepsTitle);
        JLabel nextStepsLabel = new JLabel(nextStepsTitle);
        Font labelFont = nextStepsLabel.getFont();
        // This keeps the default label font family but forces bold at 18 points for the heading
        // only.
        labelFont = new Font(labelFont.getName(),Font.BOLD,18);
        nextStepsLabel.setFont(labelFont);
        GridBagConstraints myCons = new GridBagConstraints();
        // Every component uses this pattern: RELATIVE gridx and gridy place it right after the
        // previous component, and REMAINDER as gridwidth ends the current row, so the heading
        // takes a full row by itself.
        myCons.gridx = GridBagConstraints.RELATIVE;
        myCons.gridy = GridBagConstraints.RELATIVE;
        myCons.gridwidth = GridBagConstraints.REMAINDER;
        myCons.weightx = 0;
        myCons.weighty = 0;
        myCons.anchor = GridBagConstraints.NORTHWEST;
        myCons.fill   = GridBagConstraints.NONE;
        myCons.insets = RmaInsets.INSETS5505;
        getContentPane().add(nextStepsLabel,myCons);
        //GENERIC
        JLabel label = RtsI18n.getI18n("NextStepsDlg.Label.1stStep").createJLabel();
        myCons = new GridBagConstraints();
        myCons.gridx = GridBagConstraints.RELATIVE;
        myCons.gridy = GridBagConstraints.RELATIVE;
        myCons.gridwidth = GridBagConstraints.REMAINDER;
        myCons.weightx = 0;
        myCons.weighty = 0;
        myCons.anchor = GridBagConstraints.NORTHWEST;
        myCons.fill   = GridBagConstraints.NONE;
        myCons.insets = RmaInsets.INSETS5505;
        getContentPane().add(label,myCons);
        //2ND
        JLabel label2nd = RtsI18n.getI18n("NextStepsDlg.Label.2ndStep").createJLabel();
        myCons = new GridBagConstraints();
        myCons.gridx = GridBagConstraints.RELATIVE;
        myCons.gridy = GridBagConstraints.RELATIVE;
        // Each later step is a two-cell row: the description label takes one cell (gridwidth 1),
        // then its action link uses REMAINDER to close the row.
        myCons.gridwidth = 1;
        myCons.weightx = 0;
        myCons.weighty = 0;
        myCons.anchor = GridBagConstraints.NORTHWEST;
        myCons.fill   = GridBagConstraints.NONE;
        myCons.insets = RmaInsets.INSETS5505;
        getContentPane().add(label2nd,myCons);
        _progrOrderLabel = RtsI18n.getI18n("NextStepsDlg.Label.2ndStep.Action").createJLabel();
        // The component name is the browser action ID that labelClickAction looks up on click; if
        // it does not match a registered action, clicking the link does nothing.
        _progrOrderLabel.setName("programOrderEditorAction");
        myCons = new GridBagConstraints();
        myCons.gridx = GridBagConstraints.RELATIVE;
        myCons.gridy = GridBagConstraints.RELATIVE;
        myCons.gridwidth = GridBagConstraints.REMAINDER;
        myCons.weightx = 0;
        myCons.weighty = 0;
        myCons.anchor = GridBagConstraints.NORTHWEST;
        myCons.fill   = GridBagConstraints.NONE;
        // The link uses a different inset constant from its description label, which sets the
        // horizontal spacing between the two cells of the row.
        myCons.insets = RmaInsets.INSETS5005;
        getContentPane().add(_progrOrderLabel,myCons);
        //3RD
        JLabel label3rd = RtsI18n.getI18n("NextStepsDlg.Label.3rdStep").createJLabel();
        myCons = new GridBagConstraints();
        myCons.gridx = GridBagConstraints.RELATIVE;
        myCons.gridy = GridBagConstraints.RELATIVE;
        myCons.gridwidth = 1;
        myCons.weightx = 0;
        myCons.weighty = 0;
        myCons.anchor = GridBagConstraints.NORTHWEST;
        myCons.fill   = GridBagConstraints.NONE;
        myCons.insets = RmaInsets.INSETS5505;
        getContentPane().add(label3rd,myCons);
        _modelAltKeysLabel = RtsI18n.getI18n("NextStepsDlg.Label.3rdStep.Action").createJLabel();
        // Like every link, this name is passed verbatim to BrowserAction.findAction when clicked.
        _modelAltKeysLabel.setName("modelAltKeyEditorAction");
        myCons = new GridBagConstraints();
        myCons.gridx = GridBagConstraints.RELATIVE;
        myCons.gridy = GridBagConstraints.RELATIVE;
        myCons.gridwidth = GridBagConstraints.REMAINDER;
        myCons.weightx = 0;
        myCons.weighty = 0;
        myCons.anchor = GridBagConstraints.NORTHWEST;
        myCons.fill   = GridBagConstraints.NONE;
        myCons.insets = RmaInsets.INSETS5005;
        getContentPane().add(_modelAltKeysLabel,myCons);
        //4th
        JLabel label4th = RtsI18n.getI18n("NextStepsDlg.Label.4thStep").createJLabel();
        myCons = new GridBagConstraints();
        myCons.gridx = GridBagConstraints.RELATIVE;
        myCons.gridy = GridBagConstraints.RELATIVE;
        myCons.gridwidth = 1;
        myCons.weightx = 0;
        myCons.weighty = 0;
        myCons.anchor = GridBagConstraints.NORTHWEST;
        myCons.fill   = GridBagConstraints.NONE;
        myCons.insets = RmaInsets.INSETS5505;
        getContentPane().add(label4th,myCons);
        _forecastRunLabel = RtsI18n.getI18n("NextStepsDlg.Label.4thStep.Action").createJLabel();
        // The action ID for the step 4 link; a typo here produces no error, only a dead link.
        _forecastRunLabel.setName("forecastRunEditorAction");
        myCons = new GridBagConstraints();
        myCons.gridx = GridBagConstraints.RELATIVE;
        myCons.gridy = GridBagConstraints.RELATIVE;
        myCons.gridwidth = GridBagConstraints.REMAINDER;
        myCons.weightx = 0;
        myCons.weighty = 0;
        myCons.anchor = GridBagConstraints.NORTHWEST;
        myCons.fill   = GridBagConstraints.NONE;
        myCons.insets = RmaInsets.INSETS5005;
        getContentPane().add(_forecastRunLabel,myCons);
        //5th
        JLabel label5th = RtsI18n.getI18n("NextStepsDlg.Label.5thStep").createJLabel();
        myCons = new GridBagConstraints();
        myCons.gridx = GridBagConstraints.RELATIVE;
        myCons.gridy = GridBagConstraints.RELATIVE;
        myCons.gridwidth = 1;
        myCons.weightx = 0;
        myCons.weighty = 0;
        myCons.anchor = GridBagConstraints.NORTHWEST;
        myCons.fill   = GridBagConstraints.NONE;
        myCons.insets = RmaInsets.INSETS5505;
        getContentPane().add(label5th,myCons);
        _modelLinkingLabel = RtsI18n.getI18n("NextStepsDlg.Label.5thStep.Action").createJLabel();
        _modelLinkingLabel.setName("modelLinkingEditorAction");
        myCons = new GridBagConstraints();
        myCons.gridx = GridBagConstraints.RELATIVE;
        myCons.gridy = GridBagConstraints.RELATIVE;
        myCons.gridwidth = GridBagConstraints.REMAINDER;
        myCons.weightx = 0;
        myCons.weighty = 0;
        myCons.anchor = GridBagConstraints.NORTHWEST;
        myCons.fill   = GridBagConstraints.NONE;
        myCons.insets = RmaInsets.INSETS5005;
        getContentPane().add(_modelLinkingLabel,myCons);
        //6th
        JLabel label6th = RtsI18n.getI18n("NextStepsDlg.Label.6thStep").createJLabel();
        myCons = new GridBagConstraints();
        myCons.gridx = GridBagConstraints.RELATIVE;
        myCons.gridy = GridBagConstraints.RELATIVE;
        myCons.gridwidth = 1;
        myCons.weightx = 0;
        myCons.weighty = 0;
        myCons.anchor = GridBagConstraints.NORTHWEST;
        myCons.fill   = GridBagConstraints.NONE;
        myCons.insets = RmaInsets.INSETS5505;
        getContentPane().add(label6th,myCons);
        _extractLabel = RtsI18n.getI18n("NextStepsDlg.Label.6thStep.Action").createJLabel();
        // Step 6 and step 7 links use IDs that begin with "edit", unlike the step 2 to step 5
        // links; each must match its registered action exactly.
        _extractLabel.setName("editExtractEditorAction");
        myCons = new GridBagConstraints();
        myCons.gridx = GridBagConstraints.RELATIVE;
        myCons.gridy = GridBagConstraints.RELATIVE;
        myCons.gridwidth = GridBagConstraints.REMAINDER;
        myCons.weightx = 0;
        myCons.weighty = 0;
        myCons.anchor  = GridBagConstraints.NORTHWEST;
        myCons.fill   = GridBagConstraints.NONE;
        myCons.insets = RmaInsets.INSETS5005;
        getContentPane().add(_extractLabel,myCons);
        //7th
        JLabel label7th = RtsI18n.getI18n("NextStepsDlg.Label.7thStep").createJLabel();
        myCons = new GridBagConstraints();
        myCons.gridx = GridBagConstraints.RELATIVE;
        myCons.gridy = GridBagConstraints.RELATIVE;
        myCons.gridwidth = 1;
        myCons.weightx = 0;
        myCons.weighty = 0;
        myCons.anchor = GridBagConstraints.NORTHWEST;
        myCons.fill   = GridBagConstraints.NONE;
        myCons.insets = RmaInsets.INSETS5505;
        getContentPane().add(label7th,myCons);
        _postLabel = RtsI18n.getI18n("NextStepsDlg.Label.7thStep.Action").createJLabel();
        // The trailing 2 is part of the ID and is looked up as written.
        _postLabel.setName("editPostEditorAction2");
        myCons = new GridBagConstraints();
        myCons.gridx = GridBagConstraints.RELATIVE;
        myCons.gridy = GridBagConstraints.RELATIVE;
        myCons.gridwidth = GridBagConstraints.REMAINDER;
        myCons.weightx = 0;
        myCons.weighty = 0;
        myCons.anchor  = GridBagConstraints.NORTHWEST;
        myCons.fill   = GridBagConstraints.NONE;
        myCons.insets = RmaInsets.INSETS5005;
        getContentPane().add(_postLabel,myCons);
        //8th
        JLabel label8th = RtsI18n.getI18n("NextStepsDlg.Label.8thStep").createJLabel();
        myCons = new GridBagConstraints();
        myCons.gridx = GridBagConstraints.RELATIVE;
        myCons.gridy = GridBagConstraints.RELATIVE;
        myCons.gridwidth = 1;
        myCons.weightx = 0;
        myCons.weighty = 0;
        myCons.anchor = GridBagConstraints.NORTHWEST;
        myCons.fill   = GridBagConstraints.NONE;
        myCons.insets = RmaInsets.INSETS5505;
        getContentPane().add(label8th,myCons);
        _forecastLabel = RtsI18n.getI18n("NextStepsDlg.Label.8thStep.Action").createJLabel();
        // The last step's link fires the newForecastAction action instead of opening an editor.
        _forecastLabel.setName("newForecastAction");
        myCons = new GridBagConstraints();
        myCons.gridx = GridBagConstraints.RELATIVE;
        myCons.gridy = GridBagConstraints.RELATIVE;
        myCons.gridwidth = GridBagConstraints.REMAINDER;
        myCons.weightx = 0;
        myCons.weighty = 0;
        myCons.anchor  = GridBagConstraints.NORTHWEST;
        myCons.fill   = GridBagConstraints.NONE;
        myCons.insets = RmaInsets.INSETS5005;
        getContentPane().add(_forecastLabel,myCons);
        // The check box is always created, even when it is not added, because setVisible(false)
        // reads isSelected on it. With showAnyway true it stays hidden and unselected, so hiding
        // never writes the preference.
        _dontShowAgainCheck = RtsI18n.getI18n("NextStepsDlg.Check.DontShow").createJCheckBox();
        _dontShowAgainCheck.setBackground(bgColor);
        myCons = new GridBagConstraints();
        myCons.gridx = GridBagConstraints.RELATIVE;
        myCons.gridy = GridBagConstraints.RELATIVE;
        myCons.gridwidth = GridBagConstraints.REMAINDER;
        myCons.weightx = 0;
        myCons.weighty = 0;
        // A NORTH anchor in a full-width row centres the check box horizontally, unlike the
        // left-aligned step rows.
        myCons.anchor  = GridBagConstraints.NORTH;
        myCons.fill   = GridBagConstraints.NONE;
        myCons.insets = RmaInsets.INSETS5505;
        if(!_showAnyway){
            getContentPane().add(_dontShowAgainCheck,myCons);
        }
        _closeBtn = RtsI18n.getI18n("NextStepsDlg.Button.Close").createJButton();
        myCons = new GridBagConstraints();
        myCons.gridx = GridBagConstraints.RELATIVE;
        myCons.gridy = GridBagConstraints.RELATIVE;
        myCons.gridwidth = GridBagConstraints.REMAINDER;
        myCons.weightx = 0;
        myCons.weighty = 0;
        // A SOUTH anchor centres the Close button horizontally in its own last row.
        myCons.anchor  = GridBagConstraints.SOUTH;
        myCons.fill   = GridBagConstraints.NONE;
        myCons.insets = RmaInsets.INSETS5555;
        getContentPane().add(_closeBtn,myCons);
    }

    /**
     * addListeners - Adds Listeners to the Dialog Components
     */
    private void addListeners() {
        _closeBtn.addActionListener( new NextStepsCloseListener(this) );
        // One mouse listener instance is shared by all seven links, so the handling has to tell
        // them apart. labelClickAction does this through the clicked label's component name. The
        // listener is kept in a field.
        _mouseListener = new NextStepsLabelMouseListener(this);
        _progrOrderLabel.addMouseListener(_mouseListener);
        _modelAltKeysLabel.addMouseListener(_mouseListener);
        _forecastRunLabel.addMouseListener(_mouseListener);
        _modelLinkingLabel.addMouseListener(_mouseListener);
        _extractLabel.addMouseListener(_mouseListener);
        _postLabel.addMouseListener(_mouseListener);
        _forecastLabel.addMouseListener(_mouseListener);
        // Because the default close operation does nothing, this adapter is the only handling for
        // the window's own close request.
        addWindowListener(new NextStepsWindowAdapter(this));
    }

    /**
     * labelClickAction - Action Performed when Link clicked
     * @param clickedLabel JLabel - The Link being clicked
     */
    protected void labelClickAction(JLabel clickedLabel) {
        // The component name set in layoutControls is the action ID. For example, clicking the
        // step 8 link yields "newForecastAction".
        String label = clickedLabel.getName();
        // The lookup uses an empty string as its first argument. A null result, meaning no
        // matching action, turns the click into a no-op.
        BrowserAction b = BrowserAction.findAction("",label);
        if(b != null){
            // The action is fired with a null event, so any action reached through this dialog
            // must not rely on event details.
            b.actionPerformed(null);
        }
    }

    /**
     * setVisible - changes Dialog Visibility
     * @param val boolean
     */
    public void setVisible(boolean val) {
        // The preference node is fetched on every call, so a flag stored when the dialog is hidden
        // affects the very next attempt to show it.
        Preferences myPref = Browser.getBrowserFrame().getPreferences().getNode("NextSteps");
        if(val){
            // The dialog shows when showAnyway is true or "dontShow" is false, which is also the
            // default when the key is absent. It is blocked only when showAnyway is false and the
            // stored flag is true.
            if(_showAnyway || !myPref.getBoolean("dontShow", false)){
                super.setVisible(val);
            } else {
                // Returning without calling super keeps the dialog hidden and leaves the
                // preference untouched.
                return;
            }
        }else{
            // Only a ticked box writes anything. An unticked box never clears an earlier stored
            // true, so once set, the flag stays until something else changes the preference.
            if(_dontShowAgainCheck.isSelected()){
                myPref.putBoolean("dontShow", true);
            }
            // The preference is written before the dialog is hidden, so the choice is recorded
            // before any hide handling in the superclass runs.
            super.setVisible(val);
        }
    }

}
