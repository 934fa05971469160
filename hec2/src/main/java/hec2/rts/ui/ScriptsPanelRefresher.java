package hec2.rts.ui;

class ScriptsPanelRefresher implements Runnable
{
    /**
     * The panel to refresh
     */
    final ScriptsJPanel panel;
    /**
     *
     * @param panel The panel to refresh
     */
    ScriptsPanelRefresher(ScriptsJPanel panel)
    {
        super();
        this.panel = panel;
    }
    public void run()
    {
        // revalidate lays out the changed children before repaint draws them.
        panel.revalidate();
        panel.repaint();
    }
}
