// Stand-in for the host framework's command that creates the stream alignment of a project: a
// manager kept in the given file and added to the project.
package com.rma.commands;

import com.rma.io.RmaFile;
import com.rma.model.AbstractXMLManager;
import com.rma.model.Project;
import com.rma.model.StreamAlignmentContainer;

import hec.map.MapIdentifier;
import hec.model.StreamElement;

import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;

public class CreateStreamAlignment
{
	private final Alignment _alignment = new Alignment();

	public CreateStreamAlignment(Project project, String name, String description, RmaFile file, boolean fileExists, boolean readOnly)
	{
		_alignment.setFile(file);
		_alignment.setProject(project);
		if (fileExists)
		{
			_alignment.readData();
		}
		_alignment.setName(name);
		_alignment.setDescription(description);
		_alignment.setReadOnly(readOnly);
		project.addManager(_alignment);
	}

	public StreamAlignmentContainer getAlignment()
	{
		return _alignment;
	}

	/** The stream alignment manager: its name, description and streams in an XML file. */
	public static class Alignment extends AbstractXMLManager implements StreamAlignmentContainer
	{
		private final Vector<StreamElement> _streams = new Vector<>();

		@Override
		public Vector getElementVector()
		{
			return _streams;
		}

		@Override
		public MapIdentifier getMapIdentifier()
		{
			return getFile() == null ? null : new MapIdentifier(getFile().getPath());
		}

		@Override
		protected boolean loadDocument(Document document)
		{
			Element root = document.getRootElement();
			if (!"StreamAlignment".equals(root.getName()))
			{
				return false;
			}
			setName(root.getAttributeValue("Name"));
			setDescription(root.getAttributeValue("Description"));
			return true;
		}

		@Override
		public boolean saveData(RmaFile file)
		{
			Element root = new Element("StreamAlignment");
			root.setAttribute("Name", getName() == null ? "" : getName());
			root.setAttribute("Description", getDescription() == null ? "" : getDescription());
			return writeXMLFile(new Document(root), file);
		}

		@Override
		public boolean reload()
		{
			return readData();
		}
	}
}
