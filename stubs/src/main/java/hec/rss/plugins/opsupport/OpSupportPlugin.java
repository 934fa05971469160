// STANDIN-TODO
package hec.rss.plugins.opsupport;

public class OpSupportPlugin
{
}
