/*
 * Creates localized text objects bound to the RTS resource bundle; getI18n pairs a caller's
 * message definition key with that bundle name.
 */
package client;

import com.rma.util.I18n;

import java.util.ResourceBundle;

public class RtsI18n extends I18n
{
    public static final String RTS_BUNDLE_NAME =
	"hec2.rts.client.RTS";

    /**
     * Loaded when the class initializes; a missing bundle fails that initialization.
     */
    private static final ResourceBundle bundle = 
	ResourceBundle.getBundle(RTS_BUNDLE_NAME);

    private ResourceBundle localBundle;

    /**
     * Create a new instance of a localized text object.
     */
    protected RtsI18n(String definition, String msgKey)
    {
	super(definition,msgKey);

    }

    public static I18n getI18n(String definition)
    {
	return new RtsI18n(definition,RTS_BUNDLE_NAME);
    }
}
