// Stand-in for the host framework's check-box tree renderer.
package rma.swing.tree;

public class CheckBoxTreeRenderer extends CheckBoxEditorRenderer
{
    public CheckBoxTreeRenderer()
    {
        super();
    }
}
