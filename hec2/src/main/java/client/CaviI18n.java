/*
 * Supplies localized text objects tied to the CAVI resource bundle; getI18n returns an RtsI18n
 * instance built with the CAVI bundle name, not this subclass.
 */
package client;

import com.rma.util.I18n;

import java.util.ResourceBundle;

public class CaviI18n extends I18n
{
    public static final String CAVI_BUNDLE_NAME =
	"hec2.rts.client.CAVI";

    /**
     * Loaded once when the class initializes, so a missing bundle makes class initialization fail.
     */
    private static final ResourceBundle bundle = 
	ResourceBundle.getBundle(CAVI_BUNDLE_NAME);

    private ResourceBundle localBundle;

    /**
     * Create a new instance of a localized text object.
     */
    protected CaviI18n(String definition, String msgKey)
    {
	super(definition,msgKey);

    }

    public static I18n getI18n(String definition)
    {
	return new RtsI18n(definition,CAVI_BUNDLE_NAME);
    }
}
