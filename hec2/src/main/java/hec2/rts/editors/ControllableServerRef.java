/*
 * Holds a URL and a ControllableServer for a DbiUrlPage. Package code reads and writes these
 * fields through static accessors, and each setter returns the value it stored.
 */
package hec2.rts.editors;

import hec.csinterface.ControllableServer;

class ControllableServerRef
{
    private String url;
    private ControllableServer server;
    final DbiUrlPage page;

    private ControllableServerRef(DbiUrlPage page)
    {
        this.page = page;
    }

    ControllableServerRef(DbiUrlPage page, DbiUrlRefreshListener listener)
    {
        this(page);
    }

    static String getUrl(ControllableServerRef ref)
    {
        return ref.url;
    }

    /**
     * Returns the assigned server, so the call can be used inside an expression.
     */
    static ControllableServer setServer(ControllableServerRef ref, ControllableServer server)
    {
        return ref.server = server;
    }

    static String setUrl(ControllableServerRef ref, String url)
    {
        return ref.url = url;
    }
}
