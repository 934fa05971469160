/*
 * Drawing attribute set for forecast runs. Icons come from the RTS plugin whose name matches a
 * key. setGlyph seeds one attribute for each model alternative of each program order item in the
 * glyph's forecast run.
 */
package hec2.rts.map;

import hec.map.MapObjectInterface;
import hec.map.ModelDrawingAttributeSet;

import hec2.model.ProgramOrder;
import hec2.model.ProgramOrderItem;
import hec2.plugin.model.ModelAlternative;
import client.RtsI18n;
import hec2.rts.model.ForecastRun;
import hec2.rts.plugin.RtsPlugin;
import hec2.rts.plugin.RtsPluginManager;
import hec2.rts.plugin.SimpleRtsPlugin;

import java.util.Hashtable;
import java.util.List;

import javax.swing.Icon;

public class ForecastRunDrawingAttributeSet extends ModelDrawingAttributeSet
{
  public static final String NAME = "ForecastRun";

  private ForecastRunGlyph _glyph;

  public ForecastRunDrawingAttributeSet()
  {
    // The set's display name is the localized ForecastRun.Glyph.Name text.
    super(RtsI18n.getI18n("ForecastRun.Glyph.Name").getText());
  }

  @Override
  public Icon getIcon(String key)
  {
    // Any non-empty key is treated as a plugin name, and only RtsPlugin instances are checked. The
    // first match gives its program order item's icon, and no match yields null rather than the
    // superclass icon. A null or empty key goes to the superclass.
    if (key != null && key.length() >= 1)
    {
      // find the plugin whose name matches the key
      // and return its program order item's icon.
      List pluginList = RtsPluginManager.getPlugins();
      final int SIZE = pluginList.size();
      for (int i = 0; i < SIZE; i++)
      {
        SimpleRtsPlugin srtsplugin = (SimpleRtsPlugin)pluginList.get(i);
        if (srtsplugin instanceof RtsPlugin)
        {
          RtsPlugin plugin = (RtsPlugin)srtsplugin;
          if (key.equals(plugin.getName()))
          {
            return plugin.getProgramOrderItem().getIcon();
          }
        }
      }
      return null;
    }
    return super.getIcon(key);
  }

  /**
   * The glyph must be non-null, since its name is read at once. Attributes are added only when the
   * map object is a ForecastRun with a program order; for item RAS with alternative Base, the key
   * is RAS:Base.
   */
  public void setGlyph(ForecastRunGlyph glyph)
  {
    _glyph = glyph;
    setName(_glyph.getName());

    // don't execute if attributes not allocated.
    if (_attributes != null)
    {
      // For each program order item of the forecast run,
      // an attribute is added for each of its model
      // alternatives, with a key of the form
      //   <name>:<alternative>
      MapObjectInterface obj = glyph.getMap();
      if (obj instanceof ForecastRun)
      {
        ForecastRun frun = (ForecastRun)obj;
        ProgramOrder po = frun.getProgramOrder();
        if (po != null)
        {
          List programItems = po.getProgramOrderItemList();
          final int PLEN = programItems.size();
          for (int i = 0; i < PLEN; i++)
          {
            ProgramOrderItem item = (ProgramOrderItem)programItems.get(i);
            List alternatives = frun.getModelAlternatives(item.getName());
            final int ALEN = alternatives.size();
            for (int j = 0; j < ALEN; j++)
            {
              String key = item.getName() + ":" + ((ModelAlternative)alternatives.get(j)).toString();
              // An existing entry keeps its value, so calling setGlyph again adds new keys without
              // resetting earlier ones to TRUE.
              if (_attributes.get(key) == null)
              {
                _attributes.put(key, Boolean.TRUE);
              }
            }
          }
        }
      }
    }
  }

  /**
   * @return Returns the attributes.
   */
  @Override
  public Hashtable getAttributes()
  {
    return super.getAttributes();
  }

}
