// Stand-in for the host framework's toolbar button for an action.
package rma.swing.action;

import javax.swing.Action;
import javax.swing.JButton;

/** A button for an action that may show only the action's icon. */
public class ActionButton extends JButton
{
    private boolean _showText = true;

    public ActionButton()
    {
        super();
    }

    public ActionButton(Action action)
    {
        super(action);
    }

    public void setShowText(boolean show)
    {
        _showText = show;
        setHideActionText(!show);
        // An icon-only button names its action in its tool tip.
        if (!show && getToolTipText() == null && getAction() != null)
        {
            setToolTipText((String) getAction().getValue(Action.NAME));
        }
    }

    public boolean isShowText()
    {
        return _showText;
    }
}
