/*
 * Runnable that appends one "fileCreated:" line with the event's text, then a newline, to the
 * ServerConsole output area.
 */
package hec2.rts.server;

import org.apache.commons.vfs2.FileChangeEvent;

class FileCreatedTask implements Runnable {
	final FileChangeEvent event;
	final LoggingFileListener owner;
	
	FileCreatedTask(LoggingFileListener owner, FileChangeEvent event) {
		this.owner = owner;
		this.event = event;
	}
	@Override
	public void run() {
		ServerConsole.getOutputArea().append("fileCreated:" + event);
		ServerConsole.getOutputArea().append("\n");
	}
}
