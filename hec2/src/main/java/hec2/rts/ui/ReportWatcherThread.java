package hec2.rts.ui;

import java.awt.EventQueue;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;

/**
 * An event handler to handle crpt files being added to the report directory
 */
public class ReportWatcherThread extends Thread
{

	/** The watchKey for this thread */
	private WatchKey watchKey;
	
	/** The parent forecastmodelspanel */
	final hec2.rts.ui.ForecastModelsPanel panel;

	/**
	 * ForecastModelsPanel Watcher thread constructor
	 */
	public ReportWatcherThread(final hec2.rts.ui.ForecastModelsPanel panel, WatchKey key) {
		super("ForecastRun Reports Watcher Thread");
		this.panel = panel;
		// Priority 3 is below Thread.NORM_PRIORITY (5), so this watching yields to the interface
		// threads.
		this.setPriority(3);
		this.watchKey = key;
	}

	@SuppressWarnings("rawtypes")
	public void run() {
		System.out.println("run:watching for new reports ");
		for (;;) {

			// wait for key to be signaled
			WatchKey key;
			try {
				// take blocks until a key is signaled; an interrupt is swallowed and waiting
				// resumes, so interrupting never stops this thread.
				key = hec2.rts.ui.ForecastModelsPanel
						.getWatcher(panel).take();
			} catch (InterruptedException x) {
				// interrupted while waiting; keep waiting
				continue;
			}

			for (WatchEvent<?> event : key.pollEvents()) {
				WatchEvent.Kind kind = event.kind();

				// An OVERFLOW event can occur if events are lost or discarded.
				if (kind == StandardWatchEventKinds.OVERFLOW) {
					continue;
				}

				// The filename is the
				// context of the event.
				WatchEvent<Path> ev = (WatchEvent<Path>) event;
				Path filename = ev.context();

				// if the file is a crpt file, update the report/template list
				if (filename.toString().endsWith(".crpt")) {
					// The update is queued onto the Swing event thread instead of running on this
					// watcher; each .crpt event queues its own notification.
					EventQueue.invokeLater(new ReportTemplateNotifier(this));
				}
			}

			// Reset the key so further watch events are received.  If the key
			// is no longer valid, exit the loop.
			boolean valid = key.reset();
			if (!valid) {
				System.out.println("run:invalid key...exiting watcher");
				// The panel's watcher thread reference is cleared here; an invalid key is the only
				// way out of the loop.
				hec2.rts.ui.ForecastModelsPanel.setWatcherThread(panel, null);
				break;
			}
		}
		
	}
}
