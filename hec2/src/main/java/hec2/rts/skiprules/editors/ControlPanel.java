package hec2.rts.skiprules.editors;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class ControlPanel extends JPanel
{
   /** Creates a new instance of ControlPanel */
   public ControlPanel(LayoutManager l)
   {
      super(l);
   }

   /**
    * Hook for building the controls for the panel; does nothing here.
    */
   protected void buildControls()
   {
   }
}
