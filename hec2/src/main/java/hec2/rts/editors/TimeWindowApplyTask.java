/*
 * Runnable that, when run, applies the time window of the editor's source time-window panel.
 */
package hec2.rts.editors;

class TimeWindowApplyTask implements Runnable
{
    final TimeWindowEditor editor;

    TimeWindowApplyTask( TimeWindowEditor editor )
    {
        this.editor = editor;
    }

    @Override
    public void run()
    {
        TimeWindowEditor.getSrcTimeWindowPanel(editor).applyTimeWindowAction();
    }
}
