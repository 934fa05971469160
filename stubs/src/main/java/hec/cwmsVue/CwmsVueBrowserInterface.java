// Stand-in for the host framework's data viewer: marks an owner that takes the records picked in the viewer.
package hec.cwmsVue;

public interface CwmsVueBrowserInterface
{
}
