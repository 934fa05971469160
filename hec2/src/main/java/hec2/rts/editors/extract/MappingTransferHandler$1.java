package hec2.rts.editors.extract;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.List;

/**
 * Transferable offering one flavor, which it takes from the handler each time it is asked.
 */
class MappingTransferHandler$1
  implements Transferable
{
  final List dataList;
  final List fallbackData;
  final MappingTransferHandler handler;

  MappingTransferHandler$1(MappingTransferHandler handler, List dataList, List fallbackData)
  {
    this.handler = handler;
    this.dataList = dataList;
    this.fallbackData = fallbackData;
  }

  @Override
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
  {
    // Flavors are compared by identity, so only the handler's own flavor object yields dataList;
    // any other flavor gets fallbackData instead of an exception.
    if (flavor == MappingTransferHandler.getFlavor(this.handler))
      return this.dataList;
    return this.fallbackData;
  }

  @Override
  public DataFlavor[] getTransferDataFlavors()
  {
    return new DataFlavor[] { MappingTransferHandler.getFlavor(this.handler) };
  }

  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    return (flavor == MappingTransferHandler.getFlavor(this.handler));
  }
}
