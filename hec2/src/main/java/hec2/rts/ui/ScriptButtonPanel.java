package hec2.rts.ui;

import java.awt.LayoutManager;

import javax.swing.JPanel;

class ScriptButtonPanel extends JPanel {
   //begin ScriptButtonPanel constructor
   ScriptButtonPanel(ScriptsJPanel scriptsJPanel, LayoutManager layout) {
      // The ScriptsJPanel argument is not kept; only the layout is used.
      super(layout);
   }
   //end ScriptButtonPanel constructor
//end ScriptButtonPanel
}
