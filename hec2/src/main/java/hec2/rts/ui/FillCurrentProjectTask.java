/*
 * Runnable that refills its owning ScriptsProjectListener's panel with whatever project is current
 * when the task runs, not when it was created.
 */
package hec2.rts.ui;

import com.rma.model.Project;

class FillCurrentProjectTask implements Runnable
{
    /**
     * Owning listener
     */
    final ScriptsProjectListener owner;
    /**
     *
     * @param owner Owning listener
     */
    FillCurrentProjectTask(ScriptsProjectListener owner)
    {
        super();
        this.owner = owner;
    }
    public void run()
    {
        owner.panel.fillPanel(Project.getCurrentProject());
    }
}
