/*
 * Supplies localized messages for the MFP plugin from one fixed resource bundle.
 */
package hec2.rts.plugins.standalone.impl.mfp.client;

import com.rma.util.I18n;

import java.util.ResourceBundle;

public class MfpPluginI18n extends I18n
{
    public static final String BUNDLE_NAME = "hec2.rts.plugins.standalone.impl.mfp.client.MfpPluginMessages"; //$NON-NLS-1$
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
    private ResourceBundle _resourceBundle;

    /**
     * 
     * @param name
     * @param bundle
     */
    protected MfpPluginI18n(String name, String bundle) {
    	super(name, bundle);
    }
    
    
    /**
     * 
     * @param name
     * @return
     */
    static public I18n getI18n(String name) {
    	// Each call builds a new I18n for the given name, always backed by BUNDLE_NAME.
    	return new MfpPluginI18n(name, BUNDLE_NAME);
    }
    
}
