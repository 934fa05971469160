// Stand-in for the host framework's icon time window service, under the name this package gives it.
package hec.iconlocationset.cookies;

/** See {@link hec.iconlocationset.service.IconTimeWindowService}. */
public interface IconTimeWindowService extends hec.iconlocationset.service.IconTimeWindowService {
}
