// STANDIN-TODO
package hec.rss.plugins.model;

public class AltPluginData
{
}
