// STANDIN-TODO
package hec.rss.plugins.ensemble.model;

public class EnsembleAltPluginData
{
}
