package hec2.rts.editors;

import com.rma.event.ProjectManagerListener;
import com.rma.model.ManagerProxy;

import hec2.rts.model.ForecastRun;

/**
 * Keeps the forecast run editor panel in step as project managers of the class returned by
 * getManagerClass are added or deleted.
 */
class ForecastRunManagerListener implements ProjectManagerListener
{
    final ForecastRunEditorPanel panel;

    ForecastRunManagerListener( ForecastRunEditorPanel panel )
    {
        this.panel = panel;
    }

    @Override
    public void managerAdded( ManagerProxy proxy )
    {
        panel.addForecastRun( proxy );
    }

    @Override
    public void managerDeleted( ManagerProxy managerProxy )
    {
        ForecastRunEditorPanel.removeProxyRun( panel, managerProxy );
    }

    @Override
    public Class getManagerClass()
    {
        return ForecastRun.class;
    }

}
