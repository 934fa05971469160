/*
 * Handles a request to open a HEC-RAS output window for one model alternative. doCommand reads
 * these from the request: the alternative, the OutputElement action text, an optional
 * GraphicElement and any other alternatives. Holding the shared RAS lock, it makes the alternative
 * the current plan and builds an OutputPlans XML that lists the DSS file and each alternative's
 * ras run directory. It passes that XML to the controller unless the action is a cross section
 * plot or table. It then dispatches on the action text to one controller display call and returns
 * the response document as a string with an Ok or Failed status.
 */
package hec2.rts.plugins.java.impl.ras;

import RAS500._HECRASController;

import com.inzoom.comjni.ComJniException;
import com.rma.util.XMLUtilities;

import hec2.map.graphicElements.ReachElement;
import hec2.map.graphicElements.XSectionElement;
import hec2.plugin.com.impl.RasWcfUtilities;
import hec2.plugin.model.ComputeOptions;
import hec2.plugin.model.ModelAlternative;
import hec2.rts.plugin.XmlPluginUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;

import rma.util.RMAIO;

/**
 * Displays various output windows for a particular alternative. The alternative passed in is made the
 * current RAS plan, its output (and that of any other alternatives listed) is set as the RAS output plans,
 * and the requested output window is shown.
 * The XML schema for this command is:
 *
 * <root>
 *   <Project>
 *   <OutputElement>
 *   <OtherAlternatives>
 * </root>
 *
 * OutputElement holds the output type, such as RatingCurve, and may contain a GraphicElement child.
 */
public class DisplayOutputRasCmd extends AbstractRasCommand
{
    public DisplayOutputRasCmd()
    {
        // Registers this command under RasCommandType.DisplayOutput through the base constructor.
        super(RasCommandType.DisplayOutput);
    }

    /**
     * Every failure path writes a Failed status into the response and returns it as a string
     * rather than throwing; all request validation runs before the RAS lock is taken, so a
     * malformed request never reaches the controller.
     */
    @Override
    public String doCommand(Document request)
    {
        XmlPluginUtils xmlUtils = getXmlUtilities();
        Document response = xmlUtils.createResponseDocument(request);
        RasWcfUtilities rasUtility = getRasUtility();

        Element root = request.getRootElement();
        ModelAlternative modelAlt = xmlUtils.getModelAlt(root);
        if (modelAlt == null)
        {
            xmlUtils.addResponseStatus(response, CommandStatus.Failed, "No Model Alternative specified");
            return xmlUtils.getXmlString(response);
        }
        // Held as one-element arrays; planName[0] later supplies rasPlanName for the cross section
        // actions.
        String[] planName = {modelAlt.getName()};
        String[] simName = {modelAlt.getSimulationName()};
        String rasPlanName = null;


        Element outputElem = root.getChild("OutputElement");
        if (outputElem == null)
        {
            xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Did not receive valid XML document for command. Missing OutputElement");
            return xmlUtils.getXmlString(response);
        }
        // The action is the element's own trimmed text, e.g.
        // <OutputElement>RatingCurve<GraphicElement>...</GraphicElement></OutputElement> gives
        // "RatingCurve", because getTextTrim does not include the child element's text.
        String action = outputElem.getTextTrim();
        Element geElem = outputElem.getChild("GraphicElement");

        String geType = null;
        // geType stays null when no GraphicElement is sent; the StageFlowHydroGraph and profile
        // branches then match neither element type and fall back to empty river and reach strings.
        if (geElem != null)
        {
            geType = XMLUtilities.getChildElementAsString(geElem, "Type", null);
        }
        Element otherAltsElem = root.getChild("OtherAlternatives");
        List<ModelAlternative> otherAlts = new java.util.ArrayList<ModelAlternative>();
        if (otherAltsElem != null)
        {
            // Each child of OtherAlternatives is parsed as its own alternative; children that
            // getModelAlt cannot resolve are dropped silently, so an empty or unreadable list just
            // yields no extra output plans.
            List otherAltsElemList = otherAltsElem.getChildren();
            for (int i=0; i<otherAltsElemList.size(); i++)
            {
                Element otherAltElem = (Element)otherAltsElemList.get(i);
                ModelAlternative otherModelAlt = xmlUtils.getModelAlt(otherAltElem);
                if (otherModelAlt != null)
                {
                    otherAlts.add(otherModelAlt);
                }
            }
        }

        // If the lock is not obtained, the command fails at once without any controller call.
        if (!rasUtility.tryLock())
        {
            xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Failed to acquire RAS lock");
            return xmlUtils.getXmlString(response);
        }
        // setCurrentPlan runs before the try block, so its failure path must release the lock
        // itself; every return inside the try below releases it through the finally instead.
        if (!setCurrentPlan(modelAlt, response))
        {
            rasUtility.unlock();
            xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Failed to set Plan " + modelAlt.getName() + " as the active Plan");
            return xmlUtils.getXmlString(response);
        }

        try
        {
         // Format the XML which is used in this output display command
            boolean isOutput = true;
            // This test is case-sensitive, unlike the equalsIgnoreCase dispatch below, so only
            // these exact spellings clear isOutput and skip wcf_SetOutputPlans; e.g.
            // "xsectionplot" still reaches the cross section plot branch, but with output plans
            // set.
            if ("xsectionPlot".equals(action)
                    ||"tableXSection".equals(action)
                    ||"CrossSectionPlot".equals(action)
                    ||"CrossSectionTable".equals(action))
            {
                // cross section plots and tables don't set the output plans
                rasPlanName = planName[0];
                isOutput = false;
            }
            ComputeOptions co = modelAlt.getComputeOptions();


            // Builds the input for wcf_SetOutputPlans as
            // <OutputPlans><OutputDSSFile>dss</OutputDSSFile><OutputPlan Directory=".../ras"
            // Title="name"/>...</OutputPlans>, with the current alternative's plan first and one
            // more OutputPlan per other alternative.
            Element rootElem = new Element("OutputPlans");
            Element dssElem = new Element("OutputDSSFile");
            dssElem.setText(modelAlt.getComputeOptions().getDssFilename());
            rootElem.addContent(dssElem);
            Element planElem = new Element("OutputPlan");
            rootElem.addContent(planElem);
            // Output is read from the ras subdirectory of each alternative's run directory, joined
            // on with RMAIO.concatPath.
            String rasDir = modelAlt.getComputeOptions().getRunDirectory();
            rasDir = RMAIO.concatPath(rasDir, "ras");
            planElem.setAttribute("Directory", rasDir);
            planElem.setAttribute("Title", modelAlt.getName());

            int size = otherAlts.size();
            if (size >0)
            {
                for (int i=0; i< otherAlts.size(); i++)
                {
                    ModelAlternative malt = otherAlts.get(i);
                    // Other alternatives without compute options are left out because they give no
                    // run directory; only the current alternative supplies the DSS file.
                    if (malt != null && malt.getComputeOptions() !=null)
                    {
                        Element otherPlanElem = new Element("OutputPlan");
                        rasDir = malt.getComputeOptions().getRunDirectory();
                        rasDir = RMAIO.concatPath(rasDir, "ras");
                        otherPlanElem.setAttribute("Directory", rasDir);
                        otherPlanElem.setAttribute("Title", malt.getName());
                        rootElem.addContent(otherPlanElem);
                    }
                }
            } // if
            String xmlText;

            try
            {
                // A serialisation failure ends the command with Failed before any controller call;
                // the finally still releases the lock.
                xmlText = XMLUtilities.toXmlString(rootElem, Format.getPrettyFormat());
            }
            catch (IOException e1)
            {
                System.out.println("displayOutput:error getting XML text " + e1);
                xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Failed to create XML text");
                return xmlUtils.getXmlString(response);
            }

            // The controller call takes its XML through a one-element array and reports error text
            // back through errMsg[0].
            String[] errMsg = new String[1];
            String[] xmlTextArray = {xmlText};

            // _debug is reassigned on every request from the request's own debug flag, so the
            // setting never carries over from an earlier command; when it is set, the output-plans
            // XML is printed.
            if (isXmlDebugSet(root))
            {
                System.out.println("displayOutput:XML to set plan:");
                System.out.println(xmlTextArray[0]);
                _debug = true;
            }
            else
                _debug = false;

            // When compute options exist, rasPlanName is replaced by their F part, so the plan
            // name assigned for cross section actions remains only when compute options are null.
            if (modelAlt.getComputeOptions() !=null)
                    rasPlanName = co.getFpart();


            // Check for a RAS plan name.
            if ( rasPlanName == null )
            {
                // A null F part stops the command here, before any output plans are sent or any
                // window is shown.
                xmlUtils.addResponseStatus(response, CommandStatus.Failed, "No RAS Plan name found");
                return xmlUtils.getXmlString(response);
            }

            System.out.println("RAS.displayOutput:ras output plan name=" + modelAlt.getName());
            _HECRASController ras = getRas();
            RasPluginServerImpl plugin = getRasPlugin();


            // These instances serve only to supply getElementType() for comparison with the
            // GraphicElement's Type text.
            XSectionElement dummyXs = new XSectionElement();
            ReachElement dummyReach = new ReachElement();
            if (isOutput)
            {
                try
                {
                    // A false return ends the command with the controller's error text; a
                    // ComJniException is only logged, and control continues to the display
                    // dispatch.
                    if (!ras.wcf_SetOutputPlans(xmlTextArray, errMsg))
                    {
                        System.out.println("displayOutput:error setting output plan " + errMsg[0]);
                        xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Failed to set output Plans.\nError:" + errMsg[0]);
                        return xmlUtils.getXmlString(response);
                    }
                    System.out.println("displayOutput:errmsg=" + errMsg[0]);
                    System.out.println("project=" + plugin.getProjectName());
                }
                catch (ComJniException e)
                {
                    System.out.println("RAS.displayOutput: error creating SafeArray. ComJniException " + e);
                    e.printStackTrace();
                }
            }

            // Each branch below makes one controller call and returns Ok; if that call throws
            // ComJniException the branch only logs, and control reaches the final return with no
            // status added to the response.
            if ("ProfileOutputTable".equalsIgnoreCase(action) || "ProfileTable".equalsIgnoreCase(action))
            {
                String[] river, reach;
                // When this yields null, the profile table is still requested, with empty river
                // and reach strings.
                String[] reachInfo = getReachInfo(geElem, response);  // contains reach, river
                if (reachInfo != null)
                {
                    reach = new String[]{reachInfo[0]};
                    river = new String[]{reachInfo[1]};
                }
                else
                {
                    river = new String[]{""};
                    reach = new String[]{""};
                }
                try
                {
                    ras.tablePF(river, reach);
                    xmlUtils.addResponseStatus(response, CommandStatus.Ok, "");
                    return xmlUtils.getXmlString(response);
                }
                catch (ComJniException e)
                {
                    System.out.println("RAS.displayOutput:Error displaying the ProfileOutputTable. ComJniException " + e);
                    e.printStackTrace();
                }
            }
            else if ("generalProfilePlot".equalsIgnoreCase(action))
            {
                try
                {
                    // Empty strings are passed for every location argument, so no river, reach or
                    // station is named in the call.
                    ras.plotPFGeneral(new String[]{""}, new String[]{""});
                    xmlUtils.addResponseStatus(response, CommandStatus.Ok, "");
                    return xmlUtils.getXmlString(response);
                }
                catch (ComJniException e)
                {
                    System.out.println("RAS.displayOutput:Error displaying the General Profile plot. ComJniException " + e);
                    e.printStackTrace();
                }
            }
            else if ("hydraulicPropertiesTable".equalsIgnoreCase(action))
            {
                try
                {
                    ras.plotHydraulicTables(new String[]{""}, new String[]{""}, new String[]{""});
                    xmlUtils.addResponseStatus(response, CommandStatus.Ok, "");
                    return xmlUtils.getXmlString(response);
                }
                catch (ComJniException e)
                {
                    System.out.println("RAS.displayOutput:Error displaying the Hydraulic properties table. ComJniException " + e);
                    e.printStackTrace();
                }
            }
            else if ("xsectionOutput".equalsIgnoreCase(action))
            {
                String[] river, rs, reach;
                String[] xsInfo = getXSectionInfo(geElem, response);
                if (xsInfo != null)
                {
                    reach = new String[]{xsInfo[0]};
                    river = new String[]{xsInfo[1]};
                    rs = new String[]{xsInfo[2]};
                }
                else
                {
                    river = new String[]{""};
                    reach = new String[]{""};
                    rs = new String[]{""};
                }

                try
                {
                    ras.tableXS(new String[]{""}, new String[]{""}, new String[]{""});
                    xmlUtils.addResponseStatus(response, CommandStatus.Ok, "");
                    return xmlUtils.getXmlString(response);
                }
                catch (ComJniException e)
                {
                    System.out.println("RAS.displayOutput:Error displaying CrossSection output " + e);
                }
            }
            else if ("RatingCurve".equalsIgnoreCase(action))
            {
                try
                {
                    ras.plotRatingCurve(new String[]{""}, new String[]{""}, new String[]{""});
                    xmlUtils.addResponseStatus(response, CommandStatus.Ok, "");
                    return xmlUtils.getXmlString(response);
                }
                catch (ComJniException e)
                {
                    System.out.println("RAS.displayOutput:Error displaying the ProfilePlot. ComJniException " + e);
                    e.printStackTrace();
                }
            }
            else if ("ProfilePlot".equalsIgnoreCase(action))
            {
                try
                {
                    ras.plotPF(new String[]{""}, new String[]{""});
                    xmlUtils.addResponseStatus(response, CommandStatus.Ok, "");
                    return xmlUtils.getXmlString(response);
                }
                catch (ComJniException e)
                {
                    System.out.println("RAS.displayOutput:Error displaying the ProfilePlot. ComJniException " + e);
                    e.printStackTrace();
                }
            }
            else if ("ProfileOutputTable".equalsIgnoreCase(action))
            {
            }
            else if ("xsectionPlot".equalsIgnoreCase(action) || "CrossSectionPlot".equalsIgnoreCase(action))
            {
                String[] river, rs, reach;

                String[] xsInfo = getXSectionInfo(geElem, response);  // returns an array containing [reach, river, rs]
                if (xsInfo != null)
                {
                    reach = new String[]{xsInfo[0]};
                    river = new String[]{xsInfo[1]};
                    rs = new String[]{xsInfo[2]};
                }
                else
                {
                    // Without cross section info the plot is still requested, with empty river,
                    // reach and station strings.
                    river = new String[]{""};
                    reach = new String[]{""};
                    rs = new String[]{""};
                }

                try
                {
                    ras.plotXS(river, reach, rs);
                    xmlUtils.addResponseStatus(response, CommandStatus.Ok, "");
                    return xmlUtils.getXmlString(response);
                }
                catch (ComJniException e)
                {
                    System.out.println("RAS.displayOutput: Error displaying xsection plot. ComJniException " + e);
                    e.printStackTrace();
                }
            }
            else if ("StageFlowHydroGraph".equalsIgnoreCase(action))
            {
                String[] river, rs, reach;

                // Only a GraphicElement whose Type matches the XSectionElement type is looked up;
                // a null result returns the response as it stands, while any other or missing type
                // plots with empty strings.
                if (dummyXs.getElementType().equals(geType))
                {
                    String[] xsInfo = getXSectionInfo(geElem, response);
                    if (xsInfo == null)
                    {
                        return xmlUtils.getXmlString(response);
                    }
                    reach = new String[]{xsInfo[0]};
                    river = new String[]{xsInfo[1]};
                    rs = new String[]{xsInfo[2]};
                }
                else
                {
                    river = new String[]{""};
                    reach = new String[]{""};
                    rs = new String[]{""};
                }
                try
                {
                    ras.plotStageFlow(river, reach, rs);
                    xmlUtils.addResponseStatus(response, CommandStatus.Ok, "");
                    return xmlUtils.getXmlString(response);
                }
                catch (ComJniException e)
                {
                    System.out.println("RAS.displayOutput: Error displaying StageFlow Plot. " + e);
                    e.printStackTrace();
                }
            }
            else if ("xsectionProfilePlot".equalsIgnoreCase(action) || "xyzPlot".equalsIgnoreCase(action)
                    || "PlotXYZ".equalsIgnoreCase(action) || "xsectionProfileTable".equalsIgnoreCase(action))
            {
                String[] river = null, reach = null;

                // The element supplies only river and reach, because the profile and XYZ calls
                // take no station.
                if (dummyXs.getElementType().equals(geType))
                {
                    String[] xsInfo = getXSectionInfo(geElem, response);
                    if (xsInfo == null)
                    {
                        return xmlUtils.getXmlString(response);
                    }
                    reach = new String[]{xsInfo[0]};
                    river = new String[]{xsInfo[1]};

                }
                else if (dummyReach.getElementType().equals(geType))
                {
                    String[] reachInfo = getReachInfo(geElem, response);  // contains reach, river
                    if (reachInfo == null)
                    {
                        return xmlUtils.getXmlString(response);
                    }
                    reach = new String[]{reachInfo[0]};
                    river = new String[]{reachInfo[1]};
                }

                // river and reach are still null only when the Type matched neither element class,
                // and then empty strings are sent.
                if (river == null || reach == null)
                {
                    river = new String[]{""};
                    reach = new String[]{""};
                }
                // xyzPlot and PlotXYZ lead to plotXYZ, xsectionProfileTable to tablePF, and
                // xsectionProfilePlot to plotPF, all with the same river and reach.
                if ("xyzPlot".equalsIgnoreCase(action) ||
                        "PlotXYZ".equalsIgnoreCase(action))
                {
                    try
                    {
                        ras.plotXYZ(river, reach);
                        xmlUtils.addResponseStatus(response, CommandStatus.Ok, "");
                        return xmlUtils.getXmlString(response);
                    }
                    catch (ComJniException e)
                    {
                        System.out.println("RAS.displayOutput:Error displaying XYZ Plot. ComJniException " + e);
                        e.printStackTrace();
                    }
                }
                else if ("xsectionProfileTable".equalsIgnoreCase(action)) // this is different than xsectionProfilePlot
                {
                    try
                    {
                        ras.tablePF(river, reach);
                        xmlUtils.addResponseStatus(response, CommandStatus.Ok, "");
                        return xmlUtils.getXmlString(response);
                    }
                    catch (ComJniException e)
                    {
                        System.out.println("RAS.displayOutput:Error displaying Profile Plot Table. ComJniException " + e);
                        e.printStackTrace();
                    }
                }
                else
                {
                    try
                    {
                        ras.plotPF(river, reach);
                        xmlUtils.addResponseStatus(response, CommandStatus.Ok, "");
                        return xmlUtils.getXmlString(response);
                    }
                    catch (ComJniException e)
                    {
                        System.out.println("RAS.displayOutput:Error displaying ProfilePlot. ComJniException " + e);
                        e.printStackTrace();
                    }
                }
            }
            else if ("tableXSection".equalsIgnoreCase(action) || "CrossSectionTable".equalsIgnoreCase(action))
            {
                String[] river, rs, reach;

                String[] xsInfo = getXSectionInfo(geElem, response);  // returns an array containing [reach, river, rs]
                // Unlike the cross section plot branch, the table needs cross section info: a null
                // result returns the response without calling the controller.
                if (xsInfo == null)
                {
                    return xmlUtils.getXmlString(response);
                }
                reach = new String[]{xsInfo[0]};
                river = new String[]{xsInfo[1]};
                rs = new String[]{xsInfo[2]};

                try
                {
                    ras.tableXS(river, reach, rs);
                    xmlUtils.addResponseStatus(response, CommandStatus.Ok, "");
                    return xmlUtils.getXmlString(response);
                }
                catch (ComJniException e)
                {
                    System.out.println("RAS.displayOutput: Error displaying xsection table. ComJniException " + e);
                    e.printStackTrace();
                }
            }

            else
            {
                // Unrecognised actions fail only after wcf_SetOutputPlans has already run, because
                // the dispatch comes after it.
                xmlUtils.addResponseStatus(response, CommandStatus.Failed, "Unknown Output Command " + action);
            }

            return xmlUtils.getXmlString(response);

        } // end try block
        finally
        {
            // Runs on every exit from the try, including the early returns, so the lock is
            // released on every path once setCurrentPlan has succeeded.
            rasUtility.unlock();
        }// finally

    }// doCommand()

}// class
