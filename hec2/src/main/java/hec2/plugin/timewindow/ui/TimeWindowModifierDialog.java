/*
 * Modal dialog for editing a composite time window adjustment: a CompositeTimeModifierPanel sits
 * above a command button panel, whose listener records cancellation through setCancelled. The
 * constructors that take an object fill the panel when that object is a
 * CompositeTimeWindowModifier, ignoring modified events while doing so. isCanceled reports the
 * outcome, and getTimeWindowModifier reads the result by having the panel save into a
 * MyNamedSetable holder.
 */
package hec2.plugin.timewindow.ui;

import com.rma.editors.bd;

import hec.lang.NamedType;

import hec2.plugin.timewindow.GenericSetable;
import hec2.plugin.timewindow.modifier.CompositeTimeWindowModifier;
import hec2.plugin.timewindow.modifier.TimeWindowModifier;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.border.EmptyBorder;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaJPanel;

public class TimeWindowModifierDialog extends bd {

    private static final long        serialVersionUID = -3777982637076348212L;

    private final RmaJPanel          _contentPanel    = new RmaJPanel();
    private ButtonCmdPanel           _cmdPanel;
    /**
     * Starts true, so the dialog counts as cancelled until askToSave or the command listener sets
     * it to false.
     */
    private boolean                  _isCancelled = true;
    private CompositeTimeModifierPanel _compositePanel;

    /**
     * Opens an empty dialog on its own and disposes it on close; any exception during startup is
     * printed rather than thrown.
     */
    public static void main( String[] args ) {
        try {
            TimeWindowModifierDialog dialog = new TimeWindowModifierDialog();
            dialog.setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
            dialog.setVisible( true );
        } catch( Exception e ) {
            e.printStackTrace();
        }

    }

    public TimeWindowModifierDialog() {
        super();
        setModal(true);
        setTitle( "Time Window Adjustment Editor" );
        // initControls must run before addListeners, because addListeners uses _cmdPanel, which
        // initControls creates.
        initControls();
        addListeners();
    }

    public TimeWindowModifierDialog( Dialog owner ) {
        super( owner );
        setModal(true);
        setTitle( "Time Window Adjustment Editor" );
        initControls();
        addListeners();
    }

    public TimeWindowModifierDialog(Object twStartTime){
        // Delegating to this() builds the controls first, so _compositePanel exists before it is
        // filled.
        this();

        if(twStartTime instanceof CompositeTimeWindowModifier){
            CompositeTimeWindowModifier twModifier = (CompositeTimeWindowModifier) twStartTime;
            // The previous ignore setting is saved and restored in finally, so filling the panel
            // cannot leave it changed even if fillPanel throws. An argument of any other type
            // leaves the panel empty.
            boolean ignoreEvents = isIgnoreModifiedEvents();
            try {
                setIgnoreModifiedEvents(true);
                _compositePanel.fillPanel(twModifier);

            } finally {
                setIgnoreModifiedEvents(ignoreEvents);
            }
        }

    }

    public TimeWindowModifierDialog( Dialog owner, Object selectedObject ) {
        this( owner );

        if(selectedObject instanceof CompositeTimeWindowModifier){
            CompositeTimeWindowModifier twModifier = (CompositeTimeWindowModifier) selectedObject;

            boolean ignoreEvents = isIgnoreModifiedEvents();
            try {
                setIgnoreModifiedEvents(true);
                _compositePanel.fillPanel(twModifier);
            } finally {
                setIgnoreModifiedEvents(ignoreEvents);
            }
        }
    }

    private void addListeners() {
        _cmdPanel.addCmdPanelListener( new TimeWindowModifierCmdListener(this) );
    }

    public void askToSave() {
        // The question is asked only when the form is modified; otherwise _isCancelled keeps its
        // current value. Yes clears the cancelled flag and saves, while No sets the flag.
        if( isModified() ) {
            String desc = "TODO: implement desc";
            if( JOptionPane.showConfirmDialog( this, "Time Window Adjustment has changed.\nSave changes?", "Confirm Save", JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION ) {
                _isCancelled = false;
                saveForm();
            } else {
                _isCancelled = true;
            }
        }


    }

    public void saveForm() {
    }

    protected void initControls() {
        setBounds(100, 100, 450, 300);
        getContentPane().setLayout(new BorderLayout());
        _contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(_contentPanel, BorderLayout.CENTER);
        GridBagLayout gbl_contentPanel = new GridBagLayout();

        _contentPanel.setLayout(gbl_contentPanel);
        GridBagConstraints gbc;




        _compositePanel = new CompositeTimeModifierPanel();
        gbc = new GridBagConstraints();
        gbc.insets = new Insets(0, 0, 5, 0);
        // The composite panel takes almost all spare height; the command row's tiny weighty lets
        // it grow very little, keeping it at the bottom.
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.gridx = 0;
        gbc.gridy = 1;
        _contentPanel.add(_compositePanel, gbc);


        _cmdPanel = new ButtonCmdPanel( 12 );
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0001;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        _contentPanel.add(_cmdPanel, gbc);

    }

    /**
     * @return the _isCancelled
     */
    public boolean isCanceled() {
        return _isCancelled;
    }

    public TimeWindowModifier getTimeWindowModifier() {
        // The holder is named after the dialog's title. If savePanel never calls set, the returned
        // modifier is null.
        MyNamedSetable ns = new MyNamedSetable(this);
        _compositePanel.savePanel(ns);
        return ns.get();
    }

    // Lets the command panel listener record whether the dialog was cancelled.
    static boolean setCancelled( TimeWindowModifierDialog dialog, boolean isCancelled ) {
        // Returns the same value it was given.
        dialog._isCancelled = isCancelled;
        return isCancelled;
    }

    /**
     * Takes the adjustment the time window adjustment editor's panel builds.
     */
    static class MyNamedSetable extends NamedType implements GenericSetable<TimeWindowModifier>
    {
        private static final long serialVersionUID = 1L;

        /**
         * Stays null until set is called.
         */
        private TimeWindowModifier _value;

        MyNamedSetable(TimeWindowModifierDialog dialog) {
            super(dialog.getTitle());
        }

        public void set(TimeWindowModifier value) {
            _value = value;
        }

        TimeWindowModifier get() {
            return _value;
        }
    }
}
