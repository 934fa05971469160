package hec2.rts.ui;

import com.rma.model.Project;

class FillProjectPanelTask implements Runnable
{
    /**
     * Owning listener
     */
    final ScriptsProjectListener owner;
    /**
     * The active Project
     */
    final Project project;
    /**
     *
     * @param owner Owning listener
     * @param proj the active Project
     */
    FillProjectPanelTask(ScriptsProjectListener owner, Project proj)
    {
        super();
        this.owner = owner;
        project = proj;
    }
    /**
     * Fills the owner's panel with the project captured at construction, not with whatever project
     * is current at run time.
     */
    public void run()
    {
        owner.panel.fillPanel(project);
    }
}
