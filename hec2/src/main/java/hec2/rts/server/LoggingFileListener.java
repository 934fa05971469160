/*
 * Logs VFS file events: each create, delete or change queues a matching task on the AWT event
 * thread for the server console, then prints the same text to standard output. The printed line
 * may therefore come first.
 */
package hec2.rts.server;

import java.awt.EventQueue;

import org.apache.commons.vfs2.FileChangeEvent;
import org.apache.commons.vfs2.FileListener;

final class LoggingFileListener implements FileListener {
	
	@Override
	public void fileCreated(FileChangeEvent event) {
		EventQueue.invokeLater(new FileCreatedTask(this,event));
		System.out.println("fileCreated:" + event);
	}
	@Override
	public void fileDeleted(FileChangeEvent event) {
		EventQueue.invokeLater(new FileDeletedTask(this,event));
		System.out.println("fileDeleted:" + event);
	}
	@Override
	public void fileChanged(FileChangeEvent event) {
		EventQueue.invokeLater(new FileChangedTask(this, event));
		System.out.println("fileChanged:" + event);
	}

}
