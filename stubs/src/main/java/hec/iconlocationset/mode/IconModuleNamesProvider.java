// Stand-in for the host framework's provider of the module (tab) names icons can be shown in.
package hec.iconlocationset.mode;

import java.util.List;

/** Names the modules that show icons and the icon types each allows. */
public interface IconModuleNamesProvider {
    List<String> getIconModuleNames(boolean showWatershedModule);

    List<String> getIconTypeNames(String moduleName);
}
