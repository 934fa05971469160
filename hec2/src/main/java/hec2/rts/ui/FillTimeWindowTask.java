package hec2.rts.ui;

import com.rma.event.ProjectEvent;

class FillTimeWindowTask implements Runnable
{
    /**
     * Owning listener.
     */
    final TimeWindowProjectListener owner;
    /**
     * Current event.
     */
    final ProjectEvent event;
    /**
     *
     * @param owner Owning listener
     * @param event Current event
     */
    FillTimeWindowTask(TimeWindowProjectListener owner, ProjectEvent event)
    {
        super();
        this.owner = owner;
        this.event = event;
    }
    public void run()
    {
        // Uses the project carried by the captured event rather than whatever project is current
        // at run time.
        owner.timeWindowTab.fillTimeWindowPanel(event.getProject());
    }
}
