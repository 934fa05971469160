// Stand-in for the host framework's icon mode, under the name this package gives it.
package hec.iconlocationset.cookies;

/** An icon mode; see {@link hec.iconlocationset.mode.Mode}. */
public interface Mode extends hec.iconlocationset.mode.Mode {
}
