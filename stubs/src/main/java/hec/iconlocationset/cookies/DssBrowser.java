// Stand-in for the host framework's record browser service, under the name this package gives it.
package hec.iconlocationset.cookies;

/** See {@link hec.iconlocationset.api.DssBrowser}. */
public interface DssBrowser extends hec.iconlocationset.api.DssBrowser {
}
