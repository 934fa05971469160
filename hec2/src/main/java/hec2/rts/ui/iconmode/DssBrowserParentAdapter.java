package hec2.rts.ui.iconmode;

import hec.cwmsVue.CwmsVueBrowserInterface;
import hec.dssgui.IBrowseDSSParent;
import hec.iconlocationset.api.DssBrowser.DssBrowserListener;

import java.util.Vector;

/**
 * Adapts our DssBrowserListener into a DSS browser parent.
 * <P>
 * This lets us use hec.dssgui.ListSelection, CwmsVueBrowser, or anything else that supports
 * an IBrowseDSSParent, from {@link DssBrowserService}
 */
class DssBrowserParentAdapter implements IBrowseDSSParent, CwmsVueBrowserInterface
{
	/**
	 * The listener may be null, in which case pathnames from the browser are dropped.
	 */
	DssBrowserListener listener;
	private final DssBrowserService owner;
	
	public DssBrowserParentAdapter(DssBrowserService service, DssBrowserListener listener)
	{
		this.owner = service;
		this.listener = listener;
	}
	
	@Override
	public void addPathnames(Vector vpaths)
	{
		// Passes the browser's vector through as is.
		if (listener != null)
			listener.addPathnames(vpaths);
	}

	@Override
	public void replacePathnames(Vector vpaths)
	{
		if (listener != null)
			listener.replacePathnames(vpaths);
	}
	
}
