/*
 * Runnable that appends one "fileDeleted:" line with the event's text, then a newline, to the
 * ServerConsole output area.
 */
package hec2.rts.server;

import org.apache.commons.vfs2.FileChangeEvent;

class FileDeletedTask implements Runnable {
	final FileChangeEvent event;
	final LoggingFileListener owner;
	
	FileDeletedTask(LoggingFileListener owner, FileChangeEvent event) {
		this.owner = owner;
		this.event = event;
	}
	@Override
	public void run() {
		ServerConsole.getOutputArea().append("fileDeleted:" + event);
		ServerConsole.getOutputArea().append("\n");
	}
}
