// Stand-in for the host framework's listener of check-box tree node selection.
package rma.swing.event;

import java.util.EventListener;

import rma.swing.tree.CheckBoxNode;

public interface NodeSelectedListener extends EventListener
{
    void nodeSelected(CheckBoxNode node);
}
