/*
 * Checks the typed forecast name against the current project's forecasts, ignoring case, and shows
 * a warning when the name already exists. Every path returns true, so the warning is advisory and
 * never keeps focus in the field.
 */
package hec2.rts.editors;

import com.rma.model.ManagerProxy;
import com.rma.model.Project;

import client.RtsI18n;

import hec2.rts.model.Forecast;

import java.util.List;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class ForecastNameVerifier extends InputVerifier
{
    final NewForecastDialog dialog;

    public ForecastNameVerifier( NewForecastDialog dialog )
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public boolean verify( JComponent input )
    {
        JTextField tf = ( JTextField ) input;

        String s = tf.getText();

        // An empty name is accepted without searching the project.
        if( s.isEmpty() )
            return true;

        // Forecast should be unique
        List forecasts = Project.getCurrentProject().getManagerProxyListForType( Forecast.class );

        boolean found = false;

        // Stops at the first match. Typing "storm1" matches an existing "Storm1" because the
        // comparison uses equalsIgnoreCase.
        for( int i = 0, size = forecasts.size(); i < size; i++ )
        {
            ManagerProxy proxy = ( ManagerProxy ) forecasts.get( i );

            if( s.equalsIgnoreCase( proxy.getName() ) )
            {
                found = true;
                break;
            }
        }

        if( !found )
            return true;

        Object[] args =
            { s };

        String msg = RtsI18n.getI18n( "NewForecastDlg.Msg.ExistingForecast" ).format( args );
        String title = RtsI18n.getI18n( "NewForecastDlg.Msg.ExistingForecast.Title" ).getText();

        // Clear the input verifier

        NewForecastDialog.getNameField( dialog ).setInputVerifier( null );

        // The verifier is detached while this modal message is shown. That way, focus moving to
        // the message box cannot start this verifier again while it is still running.
        JOptionPane.showMessageDialog( dialog, msg, title, JOptionPane.WARNING_MESSAGE );

        // Restore the input verifier.
        NewForecastDialog.getNameField( dialog ).setInputVerifier( NewForecastDialog.getNameVerifier( dialog ) );

        return true; // Let toolkit pop focus, message already sent.
    }

}
