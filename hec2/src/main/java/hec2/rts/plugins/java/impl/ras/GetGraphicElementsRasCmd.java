/*
 * Answers a GetGraphicElements request by asking the HEC-RAS controller for the current plan's
 * reaches, cross sections, storage areas and 2D flow areas, turning each into a map GraphicElement
 * and writing them as XML under a GraphicElements node in the response. doCommand makes the plan
 * current, takes the RAS lock and reads the schematic through COM SafeArray out parameters. It
 * then releases the lock before stamping, caching and serializing the elements. Each successful
 * result is cached per model alternative, so a later request whose plan cannot be set still gets
 * the last known elements. The addGraphicElement overloads decide the XML shape of each element
 * type.
 */
package hec2.rts.plugins.java.impl.ras;

import RAS500._HECRASController;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.SafeArray;
import com.rma.util.XMLUtilities;

import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.WorldRegion;

import hec2.map.GraphicElement;
import hec2.map.graphicElements.PolygonElement;
import hec2.map.graphicElements.ReachElement;
import hec2.map.graphicElements.XSectionElement;
import hec2.plugin.action.OutputElement;
import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.plugin.XmlPluginUtils;
import hec2.rts.plugin.action.OutputElementImpl;
import hec2.rts.plugins.com.impl.ras.RasPluginI18n;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAConst;
import rma.util.RMAIO;

public class GetGraphicElementsRasCmd extends AbstractRasCommand
{
	/**
	 * Last element list built for each model alternative. It is overwritten on every successful
	 * call, read by the fallback path in getDefaultGraphicElements and emptied by
	 * clearGraphicElements.
	 */
	private Map<ModelAlternative, List<GraphicElement>> 
													_graphicElements = new HashMap<ModelAlternative, List<GraphicElement>>();

	public GetGraphicElementsRasCmd()
	{
		super(RasCommandType.GetGraphicElements);
	}

	@Override
	public String doCommand(Document request)
	{
		Element requestRoot = request.getRootElement();
		XmlPluginUtils xmlUtils = getXmlUtilities();
		RasWcfUtilities rasUtility = getRasUtility();
		_HECRASController ras = getRas();
		ModelAlternative modelAlt = xmlUtils.getModelAlt(requestRoot);
		System.out.println("getGraphicElements:getting elements for '" + modelAlt + "'");

		Document responseDoc = xmlUtils.createResponseDocument(request);
		Element responseRoot = responseDoc.getRootElement();
		// The container is attached to the response before anything is built, so every early
		// return below still carries a GraphicElements node, empty.
		Element geElement = new Element("GraphicElements");
		responseRoot.addContent(geElement);

		List<GraphicElement> elements = new ArrayList<GraphicElement>();

		// When the plan cannot be made current, the list cached by the last successful call for
		// this alternative is returned with status Ok. With nothing cached, the GraphicElements
		// node stays empty.
		if (!setCurrentPlan(modelAlt, responseDoc))
		{
			getDefaultGraphicElements(modelAlt, elements, geElement);
			xmlUtils.addResponseStatus(responseDoc, CommandStatus.Ok, "Returning default graphic elements");
			return xmlUtils.getXmlString(responseDoc);
		}

		// tryLock does not wait, so a busy RAS lock fails this request at once. Every later return
		// lies inside the try, so the finally block always releases the lock.
		if (!rasUtility.tryLock())
		{
			xmlUtils.addResponseStatus(responseDoc, CommandStatus.Failed, "Failed to acquire RAS lock");
			return xmlUtils.getXmlString(responseDoc);
		}
		try
		{
			// A failed count is only logged and left at zero, so the arrays below are then sized
			// zero.
			int numReaches = 0;
			try
			{
				numReaches = ras.schematic_ReachCount();
			}
			catch (ComJniException e1)
			{
				System.out.println("getGraphicElements: failed to get number of reaches. ComJniException " + e1);
				e1.printStackTrace();
			}

			int pointCnt = 0;
			try
			{
				pointCnt = ras.schematic_ReachPointCount();
			}
			catch (ComJniException e)
			{
				System.out.println("getGraphicElements: failed to get reach point count. ComJniException " + e);
				e.printStackTrace();
			}

			// Each one-slot array is a by-reference out parameter for schematic_ReachPoints. That
			// is why the reach count used below is read from riverNames[0] after the call, not
			// taken from numReaches.
			SafeArray[] riverNames = new SafeArray[1];
			SafeArray[] reachNames = new SafeArray[1];
			SafeArray[] startIdx = new SafeArray[1];
			SafeArray[] reachPointCnt = new SafeArray[1];
			SafeArray[] reachXPoint = new SafeArray[1];
			SafeArray[] reachYPoint = new SafeArray[1];

			try
			{
				// Names, start indexes and point counts hold one entry per reach. The X and Y
				// arrays are flat, sized by the total point count and shared by all reaches.
				riverNames[0] = new SafeArray((short) 8, numReaches);
				reachNames[0] = new SafeArray((short) 8, numReaches);
				startIdx[0] = new SafeArray((short) 3, numReaches);
				reachPointCnt[0] = new SafeArray((short) 3, numReaches);
				reachXPoint[0] = new SafeArray((short) 5, pointCnt);
				reachYPoint[0] = new SafeArray((short) 5, pointCnt);
			}
			catch (ComJniException e)
			{
				System.out.println("getGraphicElements(RAS): failed to generate SafeArray. Error:" + e);
				e.printStackTrace();
				xmlUtils.addResponseStatus(responseDoc, CommandStatus.Failed,
						"failed to generate SafeArray. Error:" + e);
				return xmlUtils.getXmlString(responseDoc);
			}

			try
			{
				// A failure here is only logged; the loop below then walks whatever the arrays
				// hold.
				ras.schematic_ReachPoints(riverNames, reachNames, startIdx, reachPointCnt, reachXPoint, reachYPoint);
			}
			catch (ComJniException e)
			{
				System.out.println("getGraphicElements(RAS): failed to get Reach Info. ComJniException " + e);
				e.printStackTrace();
			}

			int reachSize = riverNames[0].getSize();
			System.out.println("getGraphicElements:have " + reachSize + " RAS reaches");

			String pluginName = RasPluginI18n.getI18n("Plugin.RAS").getText();
			String profPlotName = RasPluginI18n.getI18n("RasPlugin.ProfilePlot").getText();
			String profTableName = RasPluginI18n.getI18n("RasPlugin.TableProfile").getText();
			// These output actions are built once for the whole reach loop, each tied to the model
			// alternative.
			OutputElement profPlot = new OutputElementImpl(profPlotName, pluginName, "ProfilePlot");
			profPlot.setModelAlternative(modelAlt);
            OutputElement profTable = new OutputElementImpl(profTableName, pluginName, "ProfileTable");
            profTable.setModelAlternative(modelAlt);
            String plotName = RasPluginI18n.getI18n("RasPlugin.PlotXYZ").getText();
            OutputElement plotXYZ = new OutputElementImpl(plotName, pluginName, "PlotXYZ");
            plotXYZ.setModelAlternative(modelAlt);
			for (int i = 0; i < reachSize; ++i)
			{
				// Reach elements cannot be edited on the map and are named by river and reach,
				// with the description joining both.
				ReachElement reach = new ReachElement();
				reach.setAllowsEditing(false);
				reach.setProgramName("RAS");
		
				WorldLine line = new WorldLine();
				try
				{
					String riverName = riverNames[0].getString(i).trim();
					String reachName = reachNames[0].getString(i).trim();
					reach.setStreamName(riverName);
					reach.setName(reachName);
					reach.setDescription(riverName + " " + reachName);

					// sIdx and num pick this reach's slice of the shared point arrays: for sIdx 4
					// and num 3 the loop reads points 4, 5 and 6.
					int sIdx = startIdx[0].getInt(i);
					int num = reachPointCnt[0].getInt(i);

					for (int j = sIdx; j < num + sIdx; ++j)
					{
						double x = reachXPoint[0].getDouble(j);
						double y = reachYPoint[0].getDouble(j);
						WorldPt pt = new WorldPt(x, y);
						line.pts.add(pt);
					}
					reach.setLine(line);
					reach.setModelAlternative(modelAlt);
					OutputElement profPlotClone = profPlot.clone();
					profPlotClone.setModelAlternative(modelAlt);
					reach.addOutputAction(profPlotClone);
					OutputElement profTableClone = profTable.clone();
					profTableClone.setModelAlternative(modelAlt);
					reach.addOutputAction(profTableClone);
					OutputElement plotXYZClone = plotXYZ.clone();
					plotXYZClone.setModelAlternative(modelAlt);
					reach.addOutputAction(plotXYZClone);
				}
				catch (ComJniException e)
				{
					System.out.println("getGraphicElements(RAS):Error building reach. ComJniException " + e);
					e.printStackTrace();
					// A reach that fails to read is left out of elements, and the loop moves on to
					// the next index.
					continue;
				}
				elements.add(reach);
			}
			// Unlike the reach step, a failure to count, allocate or fetch cross sections ends the
			// whole request with status Failed and no elements. The finally block still unlocks.
			int numXSections = 0;
			try
			{
				numXSections = ras.schematic_XSCount();
			}
			catch (ComJniException e1)
			{
				System.out
						.println("getGraphicElements(RAS):error getting XSection count. ComJniException " + e1);
				e1.printStackTrace();
				xmlUtils.addResponseStatus(responseDoc, CommandStatus.Failed,
						"Error getting XSection count. ComJniException " + e1);
				return xmlUtils.getXmlString(responseDoc);
			}
			int xsectionPointCnt = 0;
			try
			{
				xsectionPointCnt = ras.schematic_XSPointCount();
			}
			catch (ComJniException e1)
			{
				System.out.println(
						"getGraphicElements(RAS):Error getting XSection point count. ComJniException " + e1);
				e1.printStackTrace();
				xmlUtils.addResponseStatus(responseDoc, CommandStatus.Failed,
						"Error getting XSection point count. ComJniException " + e1);
				return xmlUtils.getXmlString(responseDoc);
			}
			// Same out-parameter layout as for reaches, plus reachIndexes, which ties each cross
			// section to a reach.
			SafeArray[] riverStations = new SafeArray[1];
			SafeArray[] reachIndexes = new SafeArray[1];
			SafeArray[] xsStartIdx = new SafeArray[1];
			SafeArray[] xsPointCnt = new SafeArray[1];
			SafeArray[] xsXPoint = new SafeArray[1];
			SafeArray[] xsYPoint = new SafeArray[1];

			try
			{
				riverStations[0] = new SafeArray((short) 8, numXSections);
				reachIndexes[0] = new SafeArray((short) 3, numXSections);
				xsStartIdx[0] = new SafeArray((short) 3, numXSections);
				xsPointCnt[0] = new SafeArray((short) 3, numXSections);
				xsXPoint[0] = new SafeArray((short) 5, xsectionPointCnt);
				xsYPoint[0] = new SafeArray((short) 5, xsectionPointCnt);
			}
			catch (ComJniException e)
			{
				System.out.println("getGraphicElements(RAS): failed to generate SafeArray. Error:" + e);
				e.printStackTrace();
				xmlUtils.addResponseStatus(responseDoc, CommandStatus.Failed,
						"failed to generate SafeArray. Error:" + e);
				return xmlUtils.getXmlString(responseDoc);
			}

			try
			{
				ras.schematic_XSPoints(riverStations, reachIndexes, xsStartIdx, xsPointCnt, xsXPoint,
						xsYPoint);
			}
			catch (ComJniException e)
			{
				System.out.println("getGraphicElements(RAS): error getting XSection info. ComJniException " + e);
				e.printStackTrace();
				xmlUtils.addResponseStatus(responseDoc, CommandStatus.Failed,
						"error getting XSection info. ComJniException " + e);
				return xmlUtils.getXmlString(responseDoc);
			}

			int xsectionsSize = riverStations[0].getSize();
			System.out.println("getGraphicElements:have " + xsectionsSize + " RAS xsections");
            plotName = RasPluginI18n.getI18n("RasPlugin.Plot").getText();
            OutputElement plotCrossSection = 
            		new OutputElementImpl(plotName, pluginName, "CrossSectionPlot");
            plotCrossSection.setModelAlternative(modelAlt);
            plotName = RasPluginI18n.getI18n("RasPlugin.PlotXYZ").getText();
            String tableName = RasPluginI18n.getI18n("RasPlugin.TableXSection").getText();
            OutputElement tableCrossSection = 
            		new OutputElementImpl(tableName, pluginName, "CrossSectionTable");
            tableCrossSection.setModelAlternative(modelAlt);
			for (int i = 0; i < xsectionsSize; ++i)
			{
				XSectionElement xsection = new XSectionElement();
				xsection.setProgramName("RAS");
				WorldLine line = new WorldLine();
				try
				{
					// The station string serves both as the name and, parsed by RMAIO.parseDouble,
					// as the numeric stream station that the reach range below compares.
					String stationName = riverStations[0].getString(i);
					xsection.setName(stationName);
					xsection.setStreamStation(RMAIO.parseDouble(stationName));
					// The index is used directly as a position in elements, which at this point
					// holds only the reaches, in the order they were read.
					int reachIdx = reachIndexes[0].getInt(i);
					GraphicElement elem = elements.get(reachIdx);
					if (elem instanceof ReachElement)
					{
						ReachElement reach = (ReachElement) elem;
						xsection.setReach(reach);
						xsection.setDescription("On Reach " + reach.getName());

						// Widens the reach's station range to cover this cross section: upstream
						// keeps the largest station, downstream the smallest, and a value that is
						// not valid is replaced outright. For sections at 1200, 800 and 950,
						// upstream ends at 1200 and downstream at 800.
						if (!RMAConst.isValidValue(reach.getUpstreamStation())
								|| reach.getUpstreamStation() < xsection.getStreamStation())
							reach.setUpstreamStation(xsection.getStreamStation());
						if (!RMAConst.isValidValue(reach.getDownstreamStation())
								|| reach.getDownstreamStation() > xsection.getStreamStation())
							reach.setDownstreamStation(xsection.getStreamStation());
					}

					// Same slicing of the shared X/Y arrays as for reaches.
					int sIdx = xsStartIdx[0].getInt(i);
					int num = xsPointCnt[0].getInt(i);

					for (int j = sIdx; j < num + sIdx; ++j)
					{
						double x = xsXPoint[0].getDouble(j);
						double y = xsYPoint[0].getDouble(j);
						WorldPt pt = new WorldPt(x, y);
						line.pts.add(pt);
					}
					xsection.setModelAlternative(modelAlt);
	                xsection.setLine(line);
		            OutputElement plotCrossSectionClone = plotCrossSection.clone();
		            plotCrossSectionClone.setModelAlternative(modelAlt);
		            xsection.addOutputAction(plotCrossSectionClone);
		            OutputElement tableCrossSectionClone = tableCrossSection.clone();
		            tableCrossSectionClone.setModelAlternative(modelAlt);
		            xsection.addOutputAction(tableCrossSectionClone);
		            OutputElement profPlotClone = profPlot.clone();
		            profPlotClone.setModelAlternative(modelAlt);
		            xsection.addOutputAction(profPlotClone);
		            
				}
				catch (ComJniException e)
				{
					System.out.println("getGraphicElements(RAS):error creating XSection. ComJniException " + e);
					e.printStackTrace();
					// A cross section that fails to read is skipped, and the rest of the request
					// goes on.
					continue;
				}
				elements.add(xsection);
			}
			//
			// check for storage areas and 2dFlowAreas
			//
			elements.addAll(getStorageAreas(ras, modelAlt));
			// Like getStorageAreas above it, get2dFlowAreas logs its own errors and returns what
			// it built, so neither can fail the request. Both still run under the lock.
			elements.addAll(get2dFlowAreas(ras, modelAlt));
		}
		finally
		{
			rasUtility.unlock();
		}

		// Stamps the alternative on every element, including the storage and 2D polygons, which
		// their helpers never set.
		for (int i = 0; i < elements.size(); ++i)
		{
			GraphicElement gElem = elements.get(i);
			gElem.setModelAlternative(modelAlt);
		}
		System.out.println(
				"getGraphicElements:have " + elements.size() + " RAS graphic elements for " + modelAlt);
		// Caches this list for the fallback path, replacing any earlier list for the same
		// alternative, before it is written to the response.
		_graphicElements.put(modelAlt, elements);
		addGraphicElements(elements, geElement);
		xmlUtils.addResponseStatus(responseDoc, CommandStatus.Ok, "");
		return xmlUtils.getXmlString(responseDoc);
	}

	/**
	 * Reads storage-area names from RAS, then for each non-null name asks for its polygon and
	 * builds a blue PolygonElement described as StorageArea; that description later becomes its
	 * XML tag. Every failure is logged. It then either skips one area or point, or returns the
	 * areas built so far, and never throws.
	 */
	private static List<PolygonElement> getStorageAreas(_HECRASController ras, ModelAlternative modelAlt)
	{
		List<PolygonElement> storageAreas = new ArrayList<PolygonElement>(10);
		int[] numberSAs = new int[1];
		String[] names = new String[1];
		SafeArray[] namesSaArray = new SafeArray[1];
		try
		{
			// The slot starts with a single entry. The loop below takes its count from the array
			// left in the slot after geometry_GetStorageAreas.
			namesSaArray[0] = new SafeArray((short) 8, 1);
		}
		catch (ComJniException e)
		{
			System.out.println("getStorageAreas: failed to create names array " + e);
			return storageAreas;
		}
		try
		{
			ras.geometry_GetStorageAreas(numberSAs, namesSaArray);
		}

		catch (ComJniException e)
		{
			System.out.println("getStorageAreas: failed to get storage areas " + e);
			return storageAreas;
		}
		String[] nameArray = new String[1];
		int[] points = new int[1];
		SafeArray[] xPointsSa = new SafeArray[1];
		SafeArray[] yPointsSa = new SafeArray[1];
		// The X and Y arrays and the points count are reused for every area, so each polygon comes
		// from whatever the latest schematic_StorageAreaPolygon call left in them.
		try
		{
			xPointsSa[0] = new SafeArray((short) 5, 10);
		}
		catch (ComJniException e)
		{
			System.out.println("getStorageAreas: failed to create X array " + e);
			return storageAreas;
		}
		try
		{
			yPointsSa[0] = new SafeArray((short) 5, 10);
		}
		catch (ComJniException e)
		{
			System.out.println("getStorageAreas: failed to create Y array " + e);
			return storageAreas;
		}
		for (int i = 0; i < namesSaArray[0].getSize(); i++)
		{
			String name;
			try
			{
				name = namesSaArray[0].getString(i);
			}
			catch (ComJniException e)
			{
				System.out.println("getStorageAreas: failed to get name from names array " + e);
				continue;
			}
			// RAS receives the name as read, untrimmed; only the element name is trimmed.
			nameArray[0] = name;
			if (name != null)
			{
				name = name.trim();
				try
				{
					ras.schematic_StorageAreaPolygon(nameArray, points, xPointsSa, yPointsSa);
				}
				catch (ComJniException e)
				{
					System.out.println("getStorageAreas: failed to get polygon from RAS " + e);
					continue;
				}
				PolygonElement storageArea = new PolygonElement();
				storageArea.setName(name);
				storageArea.setDescription("StorageArea");
				storageArea.setFillColor(Color.BLUE);
				WorldRegion region = new WorldRegion();
				System.out.println("getStorageAreas:points=" + points[0]);
				// If the X and Y arrays differ in length, no points are added and the area keeps
				// an empty region. A single point that cannot be read is skipped alone.
				if (xPointsSa[0].getSize() == yPointsSa[0].getSize())
				{
					for (int x = 0; x < xPointsSa[0].getSize(); x++)
					{
						double xPt;
						double yPt;
						try
						{
							xPt = xPointsSa[0].getDouble(x);
							yPt = yPointsSa[0].getDouble(x);
						}
						catch (ComJniException e)
						{
							System.out.println("getStorageAreas: failed to get X/Y point from array " + e);
							e.printStackTrace();
							continue;
						}
						WorldPt wpt = new WorldPt(xPt, yPt);
						region.pts.add(wpt);
					}
				}
				storageArea.setRegion(region);
				storageAreas.add(storageArea);
			}
		}
		return storageAreas;
	}

	/**
	 * Mirrors getStorageAreas for 2D flow areas. Names come from geometry_Get2DFlowAreas and
	 * polygons from schematic_D2FlowAreaPolygon, and each area becomes a gray PolygonElement
	 * described as Area2d. Failures are skipped in the same way, and the out-parameter arrays are
	 * reused.
	 */
	private static List<PolygonElement> get2dFlowAreas(_HECRASController ras, ModelAlternative modelAlt)
	{
		List<PolygonElement> flowAreas = new ArrayList<PolygonElement>(10);
		int[] numberSAs = new int[1];
		String[] names = new String[1];
		SafeArray[] namesSaArray = new SafeArray[1];
		try
		{
			namesSaArray[0] = new SafeArray((short) 8, 1);
		}
		catch (ComJniException e)
		{
			System.out.println("get2dFlowAreas:failed to create names array " + e);
			return flowAreas;
		}
		try
		{
			ras.geometry_Get2DFlowAreas(numberSAs, namesSaArray);
		}
		catch (ComJniException e)
		{
			System.out.println("get2dFlowAreas:failed to get 2d flow areas" + e);
			return flowAreas;
		}
		String[] nameArray = new String[1];
		int[] points = new int[1];
		SafeArray[] xPointsSa = new SafeArray[1];
		SafeArray[] yPointsSa = new SafeArray[1];
		try
		{
			xPointsSa[0] = new SafeArray((short) 5, 10);
		}
		catch (ComJniException e)
		{
			System.out.println("get2dFlowAreas:failed to create x Points array " + e);
			return flowAreas;
		}
		try
		{
			yPointsSa[0] = new SafeArray((short) 5, 10);
		}
		catch (ComJniException e)
		{
			System.out.println("get2dFlowAreas:failed to create Y Points array " + e);
			return flowAreas;
		}
		for (int i = 0; i < namesSaArray[0].getSize(); i++)
		{
			String name;
			try
			{
				name = namesSaArray[0].getString(i);
			}
			catch (ComJniException e)
			{
				System.out.println("get2dFlowAreas:failed to get name from names array " + e);
				continue;
			}
			nameArray[0] = name;
			if (name != null)
			{
				name = name.trim();
				try
				{
					ras.schematic_D2FlowAreaPolygon(nameArray, points, xPointsSa, yPointsSa);
				}
				catch (ComJniException e)
				{
					System.out.println("get2dFlowAreas:failed to get polygons from RAS " + e);
					continue;
				}
				PolygonElement flowArea = new PolygonElement();
				flowArea.setName(name);
				flowArea.setDescription("Area2d");
				flowArea.setFillColor(Color.GRAY);
				WorldRegion region = new WorldRegion();
				System.out.println("getStorageAreas:points=" + points[0]);
				if (xPointsSa[0].getSize() == yPointsSa[0].getSize())
				{
					for (int x = 0; x < xPointsSa[0].getSize(); x++)
					{
						double xPt;
						double yPt;
						try
						{
							xPt = xPointsSa[0].getDouble(x);
							yPt = yPointsSa[0].getDouble(x);
						}
						catch (ComJniException e)
						{
							System.out.println("get2dFlowAreas:failed to X/Y Point " + e);
							continue;
						}
						WorldPt wpt = new WorldPt(xPt, yPt);
						region.pts.add(wpt);
					}
				}
				flowArea.setRegion(region);
				flowAreas.add(flowArea);
			}
		}
		return flowAreas;
	}

	/**
	 * Fallback used when the plan cannot be set: writes the cached list for the alternative, or
	 * nothing if none is cached.
	 */
	private void getDefaultGraphicElements(ModelAlternative modelAlt, List<GraphicElement> elements,
			Element geElement)
	{
		List<GraphicElement> elemList = _graphicElements.get(modelAlt);
		addGraphicElements(elemList, geElement);
	}

	/**
	 * A null list, as from an empty cache, adds nothing.
	 */
	private void addGraphicElements(List<GraphicElement> elemList, Element geElement)
	{
		if (elemList != null)
		{
			for (int i = 0; i < elemList.size(); ++i)
			{
				GraphicElement ge = elemList.get(i);
				addGraphicElement(ge, geElement);
			}
		}
	}

	/**
	 * Dispatches on runtime type to the overloads below, testing XSectionElement first; an element
	 * of any other type writes nothing.
	 */
	private void addGraphicElement(GraphicElement ge, Element geElement)
	{
		if (ge instanceof XSectionElement)
			addGraphicElement((XSectionElement) ge, geElement);
		else if (ge instanceof ReachElement)
			addGraphicElement((ReachElement) ge, geElement);
		else if (ge instanceof  PolygonElement)
			addGraphicElement((PolygonElement)ge, geElement);
	}

	/**
	 * The description, StorageArea or Area2d, becomes the XML tag and is then cleared before the
	 * named type is saved.
	 */
	private void addGraphicElement(PolygonElement poly, Element geElement)
	{
		String description = poly.getDescription();
		Element polyElem = new Element(description);
		poly.setDescription(null);
		geElement.addContent(polyElem);
		XMLUtilities.saveNamedType(polyElem, poly);
		poly.setDescription(description);
		XMLUtilities.saveColor(polyElem, "FillColor", poly.getFillColor());
		XMLUtilities.saveWorldRegion(polyElem, poly.getRegion());
	}
	/**
	 * Writes an XSection node with the named type, the owning reach's name, the numeric stream
	 * station and the line.
	 */
	private void addGraphicElement(XSectionElement ge, Element geElement)
	{
		Element xsElem = new Element("XSection");
		geElement.addContent(xsElem);
		XMLUtilities.saveNamedType(xsElem, ge);

		Element rchElem = new Element("Reach");
		rchElem.setText(ge.getReach().getName());
		xsElem.addContent(rchElem);

		Element stationElem = new Element("StreamStation");
		stationElem.setText(String.valueOf(ge.getStreamStation()));
		xsElem.addContent(stationElem);

		XMLUtilities.saveWorldLine(xsElem, ge.getLine());
	}

	/**
	 * Writes a Reach node with the stream name, the downstream and upstream stations widened by
	 * the cross-section loop, and the line.
	 */
	private void addGraphicElement(ReachElement ge, Element geElement)
	{
		Element reachElem = new Element("Reach");
		geElement.addContent(reachElem);
		XMLUtilities.saveNamedType(reachElem, ge);

		Element streamElem = new Element("Stream");
		streamElem.setText(ge.getStreamName());
		reachElem.addContent(streamElem);

		Element dnStreamStation = new Element("DownstreamStation");
		dnStreamStation.setText(String.valueOf(ge.getDownstreamStation()));
		reachElem.addContent(dnStreamStation);

		Element upStreamStation = new Element("UpstreamStation");
		upStreamStation.setText(String.valueOf(ge.getUpstreamStation()));
		reachElem.addContent(upStreamStation);

		XMLUtilities.saveWorldLine(reachElem, ge.getLine());
	}

	/**
	 * Empties the per-alternative cache, so fallback requests return no elements until doCommand
	 * succeeds again.
	 */
	public void clearGraphicElements()
	{
		_graphicElements.clear();
	}
}
