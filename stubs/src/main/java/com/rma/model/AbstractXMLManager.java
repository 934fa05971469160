// Stand-in for the host framework's manager stored as an XML file: readData parses the file with
// JDOM and hands the document to loadDocument; writeXMLFile writes a document out.
package com.rma.model;

import com.rma.io.RmaFile;
import com.rma.message.Message;
import com.rma.message.MessageTaker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public abstract class AbstractXMLManager extends AbstractManager
{
	/** Whether a manager's data was moved to an archive. */
	public enum ArchiveStatus
	{
		NOT_ARCHIVED, ARCHIVED
	}

	private transient MessageTaker _messageTaker;

	protected AbstractXMLManager()
	{
	}

	/** Fills this manager from a parsed file. */
	protected boolean loadDocument(Document document)
	{
		return document != null;
	}

	@Override
	public boolean readData()
	{
		RmaFile file = getFile();
		if (file == null || !file.exists())
		{
			return false;
		}
		try
		{
			Document doc = new SAXBuilder().build(file);
			boolean ok = loadDocument(doc);
			if (ok)
			{
				setLoaded(true);
				setModified(false);
				setLastModifiedTime(file.lastModified());
			}
			return ok;
		}
		catch (JDOMException | IOException e)
		{
			addMessage("Error reading " + file.getPath() + ": " + e.getMessage());
			return false;
		}
	}

	@Override
	public boolean saveData(RmaFile file)
	{
		return false;
	}

	/** Writes the document, pretty printed, to the file (folders are made). */
	public boolean writeXMLFile(Document document, RmaFile file)
	{
		if (document == null || file == null)
		{
			return false;
		}
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null)
		{
			parent.mkdirs();
		}
		try (OutputStream out = new FileOutputStream(file))
		{
			new XMLOutputter(Format.getPrettyFormat()).output(document, out);
			setLastModifiedTime(file.lastModified());
			return true;
		}
		catch (IOException e)
		{
			addMessage("Error writing " + file.getPath() + ": " + e.getMessage());
			return false;
		}
	}

	public String getDisplayName()
	{
		return getName();
	}

	/** Path made absolute against the project's folder. */
	public String getAbsolutePath(String path)
	{
		Project project = getProject() != null ? getProject() : Project.getCurrentProject();
		return project != null ? project.getAbsolutePath(path) : path;
	}

	/** Path made relative to the project's folder. */
	public String getRelativePath(String path)
	{
		Project project = getProject() != null ? getProject() : Project.getCurrentProject();
		return project != null ? project.getRelativePath(path) : path;
	}

	public MessageTaker getMessageTaker()
	{
		return _messageTaker;
	}

	public void setMessageTaker(MessageTaker messageTaker)
	{
		_messageTaker = messageTaker;
	}

	/** Passes a message to the message taker, else to the console. */
	public void addMessage(String message)
	{
		if (_messageTaker != null)
		{
			_messageTaker.addMessage(new Message(message));
		}
		else
		{
			System.out.println(message);
		}
	}
}
