/*
 * Keeps, per model alternative name, a map from reach name to the stream and the upstream and
 * downstream stations that reach lies on, and stores it as XML under the project directory.
 * setProject must run first: it resolves the file in the plugin subdirectory, clears the map and
 * loads any existing document. Until then save does nothing, because no file is set.
 * setReachToStreamMapping records one entry and saves at once, and fixReachLocation copies a
 * stored entry back onto a reach element. The modified flag inherited from NamedType gates
 * writing: loading clears it, each set raises it, and a successful save clears it.
 */
package hec2.rts.plugin.reachJunctionMapper;

import com.rma.io.FileManagerImpl;
import com.rma.io.RmaFile;
import com.rma.model.Project;
import com.rma.util.XMLUtilities;

import hec.lang.NamedType;

import hec2.map.graphicElements.ReachElement;
import hec2.plugin.model.ModelAlternative;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

import rma.util.RMAIO;

public class ReachToStreamMapper extends NamedType {
	private static final String REACHMAPPING_FILE = "reachMapping.xml";
	private RmaFile _file;
	/**
	 * The outer key is the model alternative name and the inner key is the reach name.
	 */
	private Map<String, Map<String, Reach2StreamInfo>> _modelAltMap = new HashMap();
	private String _pluginSubDir;
	
	public ReachToStreamMapper(String pluginSubDir) {
		_pluginSubDir = pluginSubDir;
	}
	
	public void save() {
		// Writing is skipped when no project has supplied a file, or when nothing changed since
		// the last load or save.
		if(_file == null || !isModified()) return;
		Iterator iterator = _modelAltMap.keySet().iterator();
		
		Element rootElem = new Element("ReachToStreamMap");
		
		String modelAlternativeName;
		while(iterator.hasNext()) {
			modelAlternativeName = (String)iterator.next();
			Element modelAltElem = new Element("ModelAltMap");
			modelAltElem.setAttribute("ModelAlternative",modelAlternativeName);
			rootElem.addContent(modelAltElem);
			
			Map map = (Map)_modelAltMap.get(modelAlternativeName);
			
			for(Iterator mapIter = map.keySet().iterator(); mapIter.hasNext();) {
				String reachName = (String)mapIter.next();
				
				Reach2StreamInfo info =  (Reach2StreamInfo)map.get(reachName);
				// A null entry is left out of the XML rather than written with missing attributes.
				if(info == null) continue;
				
				Element reachElem = new Element("ReachToStream");
				reachElem.setAttribute("Reach",reachName);
				reachElem.setAttribute("Stream",info.stream);
				reachElem.setAttribute("UpstreamStation",String.valueOf(info.upstreamStation));
				reachElem.setAttribute("DownstreamStation",String.valueOf(info.downstreamStation));
				modelAltElem.addContent(reachElem);
			}
		}
		
		Document doc = new Document(rootElem);
		// If the write fails the modified flag stays raised, so a later save tries again.
		if(XMLUtilities.saveDocument(doc,_file)) setModified(false);
	}
	
	public void setProject(Project project) {
		String projDir = project.getProjectDirectory();
		projDir = RMAIO.concatPath(projDir,_pluginSubDir);
		projDir = RMAIO.concatPath(projDir,REACHMAPPING_FILE);
		_file = FileManagerImpl.getFileManager().getFile(projDir);
		// Clearing before loading drops the previous project's mappings; when the file does not
		// exist the mapper starts empty.
		_modelAltMap.clear();
		if(_file.exists()) loadDocument(XMLUtilities.loadDocument(_file.getBufferedReader()));
	}
	
	protected void loadDocument(Document doc) {
		if(doc == null)  return;
		
		Element rootElem = doc.getRootElement();
		if(rootElem == null) return;
		// A document with any other root name is ignored, leaving the map empty.
		if(!"ReachToStreamMap".equals(rootElem.getName())) return;
		
		List oElements = rootElem.getChildren();
		
		Element tempElem;
		for(int i = 0; i < oElements.size(); ++i) {
			tempElem = (Element)oElements.get(i);
			if("ModelAltMap".equals(tempElem.getName())) {
				String modelAlternativeName = tempElem.getAttributeValue("ModelAlternative");
				if(modelAlternativeName != null) {
					Map modelAlternativeMap = new HashMap();
					List modelAlternativeChildren = tempElem.getChildren();
					
					for(int j = 0; j < modelAlternativeChildren.size(); ++j) {
						Element elem = (Element)modelAlternativeChildren.get(j);
						if("ReachToStream".equals(elem.getName())) {
							String reachName = elem.getAttributeValue("Reach");
							if(reachName != null) {
								String streamName = elem.getAttributeValue("Stream");
								if(streamName != null) {
									// A missing station attribute falls back to negative infinity.
									double upStream = XMLUtilities.getAttributeValueAsDouble(elem,"UpstreamStation",Double.NEGATIVE_INFINITY);
									double downStream = XMLUtilities.getAttributeValueAsDouble(elem,"DownstreamStation",Double.NEGATIVE_INFINITY);
									
									Reach2StreamInfo info = new Reach2StreamInfo();
									info.downstreamStation = downStream;
									info.upstreamStation = upStream;
									info.stream = streamName;
									
									// If a reach name repeats within one alternative, the later
									// element wins.
									modelAlternativeMap.put(reachName,info);
								}
							}
						}
					}
					
					// A repeated ModelAlternative element replaces the whole map built for the
					// earlier one.
					_modelAltMap.put(modelAlternativeName,modelAlternativeMap);
				}
			}
		}
		
		// Loading is not a change, so it does not trigger a save.
		setModified(false);
	}
	
	public Map<String, Reach2StreamInfo> getMapping(ModelAlternative item) {
		if(item == null) return null;
		// Returns null for a null item or an unknown alternative; otherwise it returns the stored
		// map itself, so changes made through it are what save writes.
		return (Map)_modelAltMap.get(item.getName());
	}
	
	public void setReachToStreamMapping(ModelAlternative modelAlt, ReachElement element, Reach2StreamInfo info) {
		if(modelAlt == null || element == null || info == null) return;

		Map modelAltMap = (Map)_modelAltMap.get(modelAlt.getName());
		if(modelAltMap == null) {
			modelAltMap = new HashMap();
			_modelAltMap.put(modelAlt.getName(),modelAltMap);
		}
		
		// Entries are keyed by reach name, so a second call for the same reach replaces its entry;
		// each call rewrites the whole file.
		modelAltMap.put(element.getName(),info);
		setModified(true);
		save();
	}
	
	/**
	 * Leaves the reach unchanged when it is null, when the alternative is null or has no mapping,
	 * or when the reach has no entry.
	 */
	public void fixReachLocation(ReachElement reach, ModelAlternative forcedMa) {
		if(reach == null) return;
		
		Map modelAltMap = getMapping(forcedMa);
		if(modelAltMap == null) return;
		
		Reach2StreamInfo info = (Reach2StreamInfo)modelAltMap.get(reach.getName());
		if(info != null) {
			reach.setStreamName(info.stream);
			reach.setUpstreamStation(info.upstreamStation);
			reach.setDownstreamStation(info.downstreamStation);
		}

	}
}
