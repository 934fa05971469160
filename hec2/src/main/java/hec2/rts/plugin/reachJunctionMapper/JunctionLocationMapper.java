/*
 * Keeps, for each model alternative name, a map from junction name to the stream and station that
 * junction sits at, and stores it as XML in junctionMapping.xml under the plug-in's subdirectory
 * of the project. setProject has to come first: it points the mapper at that project's file, drops
 * any earlier content and loads the file if it exists. Each setJunctionLocationMapping call
 * records one junction and writes the whole file at once, and fixJunctionLocation copies a stored
 * location back onto a junction element. The modified flag inherited from NamedType marks unsaved
 * changes and is cleared after a load or a successful save.
 */
package hec2.rts.plugin.reachJunctionMapper;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import hec.lang.NamedType;

import hec2.map.graphicElements.JunctionElement;
import hec2.plugin.model.ModelAlternative;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAIO;

/**
 * @define -- JunctionLocationMapper.java -- contains the junction element to stream alignment station mapping
 */

public class JunctionLocationMapper extends NamedType
{
    private static final String JUNCTION_MAPPING_FILE = "junctionMapping.xml";
    /**
     * Null until setProject runs, so save writes nothing before a project is set.
     */
    private RmaFile _file;
    //-- model alternative to <Junction/Stream> Map -------/
        private Map<String, Map<String, Junction2StreamInfo>> _modelAltMap = new HashMap<String, Map<String, Junction2StreamInfo>>();
        /**
         * Subdirectory of the project directory that holds the mapping file.
         */
        private String _pluginSubDir;

    //-- constructors ---------------------------/

        public JunctionLocationMapper(String pluginSubDirName)
        {
            _pluginSubDir = pluginSubDirName;
        }
    //-- end: constructors ----------------

        public void save()
        {
            // Does nothing without a project or when nothing changed since the last load or save.
            if(_file == null) return;
            if(!isModified()) return;

            Iterator it = _modelAltMap.keySet().iterator();
            // Layout written: a JunctionLocationMap root holding one ModelAltMap per alternative,
            // each holding one JunctionLocation per junction with its Junction, Stream and
            // StreamStation attributes.
            Element jelemRoot = new Element("JunctionLocationMap");

                while(it.hasNext())
                {
                    String modelAltName = (String)it.next();
                    Element mapElement =  new Element("ModelAltMap");
                    mapElement.setAttribute("ModelAlternative", modelAltName);
                    jelemRoot.addContent(mapElement);
                    Map<String, Junction2StreamInfo> mapJunctionToStreamInfo = _modelAltMap.get(modelAltName);
                    Iterator it2 = mapJunctionToStreamInfo.keySet().iterator();
                    while(it2.hasNext())
                    {
                        String junctionName = (String)it2.next();
                        Junction2StreamInfo jinfo = mapJunctionToStreamInfo.get(junctionName);
                        // Null entries are left out of the file, so they do not come back on the
                        // next load.
                        if(jinfo == null) continue;
                        Element jinfoElement =  new Element("JunctionLocation");
                        jinfoElement.setAttribute("Junction", junctionName);
                        jinfoElement.setAttribute("Stream", jinfo.streamName);
                        // The station is written with String.valueOf, so 12.5 becomes "12.5" and a
                        // missing station loaded as negative infinity is written as "-Infinity".
                        jinfoElement.setAttribute("StreamStation", String.valueOf(jinfo.streamStation) );
                        mapElement.addContent(jinfoElement);
                    }
                }
                Document doc = new Document(jelemRoot);
                if(XMLUtilities.saveDocument(doc, _file))
                {
                    // The flag stays set if writing fails, so a later save tries again.
                    setModified(false);
                }
        }

        public void setProject(Project project)
        {
            String filePath = RMAIO.concatPath(project.getProjectDirectory(), _pluginSubDir);
            filePath = RMAIO.concatPath(filePath, JUNCTION_MAPPING_FILE);
            _file = FileManagerImpl.getFileManager().getFile(filePath);
            // Mappings of a previous project are dropped even if this project has no file yet.
            _modelAltMap.clear();
            if(_file.exists())
            {
                loadDocument(XMLUtilities.loadDocument(_file.getBufferedReader()));
            }
        }

        protected void loadDocument(Document doc)
        {
            if(doc == null) return;
            Element root = doc.getRootElement();
            if(root == null) return;
            // A document with any other root element is ignored and leaves the mappings empty.
            if(!"JunctionLocationMap".equals(root.getName())) return;

            List mapElements = root.getChildren();

            for(int i=0; i<mapElements.size(); i++)
            {
                Element mapElement = (Element) mapElements.get(i);
                if(!"ModelAltMap".equals(mapElement.getName())) continue;

                String modelAltName = mapElement.getAttributeValue("ModelAlternative");
                // Entries without the needed names are skipped, not rejected; a later ModelAltMap
                // with the same alternative name replaces an earlier one.
                if(modelAltName == null) continue;
                Map<String, Junction2StreamInfo> mapJunctionToStreamInfo = new HashMap<String, Junction2StreamInfo>();

                List jLocationElements = mapElement.getChildren();
                for(int j=0; j<jLocationElements.size(); j++)
                {
                    Element jLocationElement = (Element) jLocationElements.get(j);
                    if(!"JunctionLocation".equals(jLocationElement.getName())) continue;
                    String junctionName = jLocationElement.getAttributeValue("Junction");
                    if(junctionName == null) continue;
                    String streamName = jLocationElement.getAttributeValue("Stream");
                    if(streamName == null) continue;
                    // A missing StreamStation attribute yields negative infinity rather than
                    // failing the load.
                    double station = XMLUtilities.getAttributeValueAsDouble(jLocationElement, "StreamStation", Double.NEGATIVE_INFINITY);
                    Junction2StreamInfo jinfo = new Junction2StreamInfo();
                    jinfo.streamStation = station;
                    jinfo.streamName = streamName;
                    mapJunctionToStreamInfo.put(junctionName, jinfo);
                }
                _modelAltMap.put(modelAltName, mapJunctionToStreamInfo);
            }

            // Content just read matches the file, so nothing is unsaved.
            setModified(false);
        }
    //-------- end: loading and saving -------------

        public Map<String, Junction2StreamInfo> getMapping(ModelAlternative malt)
        {
            if(malt == null) return null;
            // Keyed by the alternative's name, so alternatives sharing a name share one mapping;
            // returns null when none is stored, and callers get the stored map itself, not a copy.
            return _modelAltMap.get(malt.getName());
        }

        public void setJunctionLocationMapping(ModelAlternative malt, JunctionElement jelem, Junction2StreamInfo jInfo)
        {
            if(malt == null) return;
            if(jelem == null) return;
            if(jInfo == null) return;
            // The inner map is created on first use; a later call for the same junction name
            // replaces its entry.
            Map<String, Junction2StreamInfo> mapJunctionToStreamInfo = _modelAltMap.get(malt.getName());
            if(mapJunctionToStreamInfo == null)
            {
                mapJunctionToStreamInfo = new HashMap<String, Junction2StreamInfo>();
                _modelAltMap.put(malt.getName(), mapJunctionToStreamInfo);
            }
            mapJunctionToStreamInfo.put(jelem.getName(), jInfo);
            setModified(true);

            // Every single change is written out at once, rewriting the whole file.
            save();
        }

    public void fixJunctionLocation(JunctionElement jelem, ModelAlternative malt)
    {
        if(jelem == null) return;
        Map<String, Junction2StreamInfo> mapJunctionToStreamInfo = getMapping(malt);
        if(mapJunctionToStreamInfo == null) return;
        // Junctions with no stored location keep their current values.
        Junction2StreamInfo jinfo = mapJunctionToStreamInfo.get(jelem.getName());
        if(jinfo != null)
        {
            jelem.setStreamName(jinfo.streamName);
            jelem.setStreamStation(jinfo.streamStation);
            // The point is cleared once the element has its stream name and station.
            jelem.setPoint(null);
        }
    }

}
