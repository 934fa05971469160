package hec2.rts.plugins.java.impl.rss;

import hec.rss.model.RssSimRun;

/**
 * Empty RssSimRun subclass.
 */
public class ResSimPluginSimRun extends RssSimRun {
}
