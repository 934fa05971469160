// Stand-in for the host framework's icon module names provider, under the name this package gives it.
package hec.iconlocationset.provider;

/** See {@link hec.iconlocationset.mode.IconModuleNamesProvider}. */
public interface IconModuleNamesProvider extends hec.iconlocationset.mode.IconModuleNamesProvider {
}
