/*
 * When a loaded project is a watershed, logs that watershed in, and shows a login dialog only if
 * the application allows one.
 */
package welsatra.cavi.client;

import com.rma.event.ProjectAdapter;
import com.rma.event.ProjectEvent;
import com.rma.model.Project;

import hec2.rts.model.Watershed;

/**
 * Project load listener for the cavi application.
 */
class ProjectLoadHandler extends ProjectAdapter
{
  final CaviApp owner;

  ProjectLoadHandler(CaviApp owner)
  {
    super();
    this.owner = owner;
  }

  public void projectLoaded(ProjectEvent event)
  {
    Project project = event.getProject();
    // Project types other than watershed are ignored.
    if (project instanceof Watershed)
    {
      Watershed watershed = (Watershed) project;

      watershed.login(owner.shouldDisplayLoginDialog());
    }
  }
}
