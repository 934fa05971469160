/*
 * Configures a SimulationPeriod for the "rss" application type, with RssPluginSimRun as the run
 * class and a key length of 2. setAlternatives rebuilds the superclass's _alternativeNames array
 * from the existing rss simulation run managers. getStreamAlignment returns the superclass's
 * _alignment, otherwise opening the first stored alignment manager or creating one and reading
 * stream.align under the simulation path. Both methods reach these fields by reflection, walking
 * up the class hierarchy. getModelPosition derives a position from a key string's length.
 */
package hec2.rts.plugins.java.impl.rss.model;

import hec.client.ClientApp;
import hec.io.Identifier;
import hec.model.SimRunInfo;
import hec.model.SimulationPeriod;
import hec.model.SimulationRun;
import hec.model.StreamAlignment;

import hec2.rts.plugins.java.impl.rss.RssPluginSimRun;

import java.lang.reflect.Field;
import java.rmi.RemoteException;
import java.util.Vector;

import rma.util.RMAIO;

/**
 * Actual Changes:
 * setSimulationPath() now public,
 * setAlternatives(String[])
 * getStreamAlignment()
 * getModelPosition()
 */
public class PluginSimulationPeriod extends SimulationPeriod
{
	public PluginSimulationPeriod()
	{
		// These settings make the run class and application type checks in setAlternatives pass,
		// and the key length feeds getModelPosition.
		setSimulationAppType("rss");
		setSimulationRunClass(RssPluginSimRun.class.getName());
		setKeyLength(2);
	}
	
	public void setSimulationPath(String path)
	{
		// getStreamAlignment joins this path with stream.align to find a file to read.
		m_simulationPath = path;
	}
	
	
	/**
	 * define a set of all of the alternatives associated with this
	 * simulation period
	 *
	 * @param alts Names of the Alternatives associated with this simulation period
	 */
	public void setAlternatives( String[] alts )
	{
		// Runs before the empty-list check, so an empty or null argument still leaves the
		// alternatives unloaded.
		unloadAlternatives();
		
		if (alts == null || alts.length == 0 ) 
		{
			System.out.println( "An empty list of alternatives is being set");
			return;
		}
		String simRunClsName = getSimulationRunClass();
		// Both configuration checks report through _userInterface and then throw.
		if ( simRunClsName == null || simRunClsName.equals("") ) 
		{
			String error = "ERROR <SimulationPeriod.setAlternatives()> : Simulation Run Class is not Defined";
			_userInterface.printErrorMessage( error );
			throw new RuntimeException( error );
		}
		String appType = getSimulationAppType();
		if ( appType == null || appType.equals("") ) 
		{
			String error = "ERROR <SimulationPeriod.setAlternatives()> : Application Type is not Defined";
			_userInterface.printErrorMessage( error );
			throw new RuntimeException( error );
		}
		
		Vector eSimulationRunIds = getManagerIDList("rss", simRunClsName);
		if( eSimulationRunIds == null || eSimulationRunIds.size() == 0)
		{
			_userInterface.printErrorMessage("There are no simulation Runs created.  Create one before trying to run a Simulation");
			return;
		}
		
		String[] altNames = new String[alts.length];
		System.arraycopy(alts, 0, altNames, 0, alts.length);			
		SimRunInfo[] newAlts = new SimRunInfo[alts.length];
		SimRunInfo[] alternativeNames = this.getAlternativeInfo();
		for (int i = 0; i < altNames.length; i++) 
		{
			for (int j = 0; j < alternativeNames.length; j++) 
			{
				if (!(altNames[i].equals("")))
				{
					if (altNames[i].equals(alternativeNames[j].getName())) 
					{
						newAlts[i] = alternativeNames[j];
						altNames[i] = "";
					}
				}
			}
		}
		// Now create alternatives for adding...
		newAlts = new SimRunInfo[eSimulationRunIds.size()];		
		Identifier id = null;
		// Each run manager is opened only long enough to copy its index into a new SimRunInfo and
		// is then unloaded.
		for(int i = 0; i < eSimulationRunIds.size(); i++)
		{
			id = (Identifier) eSimulationRunIds.get(i);
			newAlts[i] = new SimRunInfo(id.getName(),0L);				
			SimulationRun simRun = (SimulationRun)openManager("rss", id );
			if(simRun != null)
			{
				newAlts[i].setIndex(simRun.getIndex());
			}  
			// the Simrun has been added or set, we can unload it
			_proxyList.unloadManager(id);				
		}
		// Now take out those that are not in new list
		alternativeNames = new SimRunInfo[newAlts.length];
		// The stored array is built from the run managers found by getManagerIDList.
		System.arraycopy(newAlts, 0, alternativeNames, 0, newAlts.length);
		setModified(true);
		
		// getDeclaredField sees only fields declared by that exact class, so the loop climbs
		// superclasses until one declares _alternativeNames.
		Class cls = getClass();
		Field fld = null;
		try
		{
			while (cls != null)
			{
				try
				{
					fld = cls.getDeclaredField("_alternativeNames");
					break;
				} 
				catch (NoSuchFieldException e)
				{
					cls = cls.getSuperclass();
				} 
				catch (SecurityException e)
				{
					System.out.println(e.toString());
					// A SecurityException ends the method without storing the array or calling the
					// final unload.
					return;
				}
			}
			setFieldObject(fld, alternativeNames);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Unloads again after the array is stored, then marks the period modified.
		unloadAlternatives();
		setModified(true);
	}
	
	/**
	 * 	returns the stream alignment, opening or creating it when not yet set
	 */
	public StreamAlignment getStreamAlignment()
	{
		// The field lookup climbs the hierarchy as in setAlternatives; on a SecurityException the
		// superclass implementation is used instead.
		Class cls = getClass();
		Field fld = null;
		while (cls != null)
		{
			try
			{
				fld = cls.getDeclaredField("_alignment");
				break;
			} 
			catch (NoSuchFieldException e)
			{
				cls = cls.getSuperclass();
			} 
			catch (SecurityException e)
			{
				System.out.println(e.toString());
				return super.getStreamAlignment();
			}
		}
		StreamAlignment alignment = null;
		if (fld != null)
		{
			alignment = (StreamAlignment) getFieldObject(fld);
		}
		// A cached alignment is returned without touching any manager.
		if (alignment != null)
		{
			return alignment;
		}
		Vector idlist = getManagerIDList("hec.model.StreamAlignment");
		// With no existing manager, a new alignment is created, filled from stream.align if that
		// file exists, and then cached and saved only if the field was found.
		if (idlist.size() <= 0)
		{
			alignment = (StreamAlignment) newManager("hec.model.StreamAlignment");
			alignment.setName("StreamAlignment");
			Identifier id = alignment.getIdentifier();
			id.setPath("stream.align");
			String path = RMAIO.concatPath(m_simulationPath, id.getPath());
			try
			{
				if (getFileManager().fileExists(path))
				{
					Identifier id2 = new Identifier(path);
					id2 = getFileManager().openFile(ClientApp.app().getUser(), id2);
					if (id2 != null)
					{
						alignment.readFile(id2);
					}
				}
			} 
			catch (RemoteException e)
			{
				// On a RemoteException the alignment stays unread and is returned without being
				// cached or saved.
				e.printStackTrace();
				return alignment;
			}
			if (fld != null)
			{
				setFieldObject(fld, alignment);
				saveManager(alignment);
			}
		} 
		else
		{
			// Otherwise the first listed manager is opened; a null identifier leaves alignment
			// null, which is returned.
			Identifier id = (Identifier) idlist.elementAt(0);
			if (id != null)
			{
				alignment = (StreamAlignment) openManager(id);
				// An alignment still named "Untitled" is renamed so it matches the name given to
				// newly created ones.
				if ("Untitled".equals(alignment.getName()))
				{
					alignment.setName("StreamAlignment");
				}
				if (fld != null)
				{
					setFieldObject(fld, alignment);
				}
			}
		}
		return alignment;
	}
	
	/**
	 * 	position taken from the length of fpart divided by the key length
	 */
	protected int getModelPosition( int position, String fpart)
	{
		if (fpart != null) 
		{
			// The position argument is ignored here; for example, with the key length of 2, an
			// fpart of "abcdef" gives 6 / 2 = 3, and integer division makes "abcde" give 2.
			int alen = (fpart.length() / getKeyLength());
			return alen;
		}
		return super.getModelPosition(position, fpart);
	}
}
