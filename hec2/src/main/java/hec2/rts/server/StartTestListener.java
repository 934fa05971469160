/*
 * Action listener that calls ServerConsole.startTest for every action event.
 */
package hec2.rts.server;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StartTestListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			ServerConsole.startTest();
		}
	}
