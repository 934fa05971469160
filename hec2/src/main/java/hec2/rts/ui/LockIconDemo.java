/*
 * Standalone demo window showing a composite label with a program icon on the left, text, and a
 * lock icon on the right, plus a mouse listener that receives all three lock icons.
 */
package hec2.rts.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Icon;
import javax.swing.JFrame;

import rma.swing.RmaImage;
import rma.swing.RmaInsets;

final class LockIconDemo implements Runnable {

	@Override
	public void run() {
      // Three lock icons; index 0 is shown first, and the whole array is handed to the mouse
      // listener.
      Icon[] icon = new Icon[3];
      icon[0] = RmaImage.getImageIcon("Images/smallGreenUnLock.gif");
      icon[1] = RmaImage.getImageIcon("Images/smallGreenLock.gif");
      icon[2] = RmaImage.getImageIcon("Images/smallBlueLock.gif");

      JFrame frame = new JFrame();
      frame.getContentPane().setLayout(new GridBagLayout());
      CompositeJLabel compLab = new CompositeJLabel();
      compLab.setLeftIcon(RmaImage.getImageIcon("Images/ras18.gif"));
      compLab.setRightIcon(icon[0]);
      compLab.setText("RAS");
      compLab.setToolTipText("tooltip");
      
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = GridBagConstraints.RELATIVE; 
      c.gridy = GridBagConstraints.RELATIVE; 
      // The label ends its row.
      c.gridwidth = GridBagConstraints.REMAINDER; 
      c.weightx = 1.0; 
      c.weighty = 1.0; 
      c.anchor = GridBagConstraints.NORTHWEST; 
      c.fill = GridBagConstraints.BOTH; 
      c.insets = RmaInsets.INSETS5505;
      
      frame.getContentPane().add(compLab, c);
      
      compLab.addMouseListener(new IconCycleMouseListener(this, compLab, icon));
      frame.pack();
      frame.setLocationByPlatform(true);
      // setSize after pack replaces the packed size with a fixed 200 by 200 window.
      frame.setSize(200, 200);
      // Closing this frame exits the whole JVM.
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      frame.setVisible(true);
		

	}

}
