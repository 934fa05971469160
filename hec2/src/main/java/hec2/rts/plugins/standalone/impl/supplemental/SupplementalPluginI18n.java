/*
 * Gives SupplementalPlugin code an I18n object tied to the SupplementalPluginMessages bundle;
 * getI18n pairs a caller's prefix with that bundle name.
 */
package hec2.rts.plugins.standalone.impl.supplemental;

import com.rma.util.I18n;

import java.util.ResourceBundle;

/**
 * Class for i18n translation of SupplementalPlugin messages
 *
 */
public class SupplementalPluginI18n extends I18n
{
    /**
     * message bundle name
     */
    public static final String BUNDLE_NAME = "hec2.rts.plugins.standalone.impl.supplemental.SupplementalPluginMessages";

    /**
     * Loaded at class initialization, so a missing bundle makes loading this class fail.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.
        getBundle(BUNDLE_NAME);

    private ResourceBundle _resourceBundle;

    /**
     * constructor
     * @param resBundleName String prefix of the message bundle
     * @param bundleName String name of bundle
     */
    protected SupplementalPluginI18n(String resBundleName, String bundleName)
    {
        super(resBundleName, bundleName);
    }

    public static I18n getI18n(String resBundleName)
    {
        return new SupplementalPluginI18n(resBundleName, BUNDLE_NAME);
    }

}
