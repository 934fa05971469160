/*
 * Gives ScriptingPlugin code an I18n object tied to the ScriptingPluginMessages bundle.
 */
package hec2.rts.plugins.standalone.impl.scripting;

import com.rma.util.I18n;

/**
 * Class for i18n translation of ScriptingPlugin messages
 */
public class ScriptingPluginI18n extends I18n
{
    /**
     * message bundle name
     */
    public static final String BUNDLE_NAME = "hec2.rts.plugins.standalone.impl.scripting.ScriptingPluginMessages";

    protected ScriptingPluginI18n(String resBundleName, String bundleName)
    {
        super(resBundleName, bundleName);
    }

    public static I18n getI18n(String resBundleName)
    {
        return new ScriptingPluginI18n(resBundleName, BUNDLE_NAME);
    }
}
