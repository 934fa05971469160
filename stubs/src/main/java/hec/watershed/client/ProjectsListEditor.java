// Stand-in for the host framework's editor of the watershed's projects list: the projects by name,
// added and deleted (see StudyListEditor).
package hec.watershed.client;

import javax.swing.JFrame;

import hec.model.StreamAlignment;
import hec.watershed.model.OtherProject;

/** Edits the watershed's projects. */
public class ProjectsListEditor extends StudyListEditor {
    public ProjectsListEditor(JFrame owner, boolean modal) {
        super(owner, "Projects", modal, OtherProject.class.getName());
    }

    /** The stream network the projects lie on: projects are kept by name, so it is not needed. */
    public void setAlignment(StreamAlignment alignment) {
    }
}
