// Stand-in for the reservoir model program's plug-in data kept with an alternative.
package hec.rss.plugins.model;

import java.io.Serializable;

public class AltPluginData implements Serializable
{
}
