// Stand-in for the host framework's listener of table edits (paste, cut, delete row, ...).
package rma.swing.event;

import java.util.EventListener;

public interface TableChangeListener extends EventListener
{
    void tableDataChanged(TableUpdateEvent event);
}
