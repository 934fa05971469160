/*
 * On a project-opened event, queues an ExitOnInvalidTask built with this handler on the AWT event
 * thread; owner keeps the creating ForecastStarter.
 */
package hec2.rts.model;

import com.rma.event.ProjectAdapter;
import com.rma.event.ProjectEvent;

import java.awt.EventQueue;

class ProjectOpenedHandler extends ProjectAdapter
{
    /** Fields to satisfy the enclosing/parent class reference. */
    final ForecastStarter owner;

    ProjectOpenedHandler( ForecastStarter owner )
    {
        this.owner = owner;
    }

    @Override
    public void projectOpened( ProjectEvent projectOpenedEvent )
    {
        EventQueue.invokeLater( new ExitOnInvalidTask( this ) );
    }

}
