package hec2.ui;

import client.RtsI18n;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Shows a task's progress in a small window: a progress bar and the messages the task writes,
 * warnings and errors in color. The tasks of one title (the folders of a download, say) share the
 * window while it is open, as they share the message view of that name; its Close button closes
 * it. Without a display the messages go to the console.
 */
public class ProgressMessageListener implements ProgressListener
{
	/** The listener whose window each title last opened. */
	private static final Map<String, ProgressMessageListener> WINDOWS = new HashMap<>();

	private final String _title;
	private boolean _stayOnTop;
	private JDialog _dialog;
	private JProgressBar _progressBar;
	private JTextPane _messages;
	private int _value;

	public ProgressMessageListener(String title) {
		_title = title;
	}

	public void setStayOnTop(boolean stayOnTop) {
		_stayOnTop = stayOnTop;
		onEdt(() -> {
			if (_dialog != null) {
				_dialog.setAlwaysOnTop(stayOnTop);
			}
		});
	}

	public void start() {
		onEdt(() -> {
			show();
			if (_progressBar != null) {
				_progressBar.setIndeterminate(true);
			}
		});
	}

	public void start(int max) {
		_value = 0;
		onEdt(() -> {
			show();
			if (_progressBar == null) {
				return;
			}
			_progressBar.setIndeterminate(false);
			_progressBar.setMaximum(max);
			_progressBar.setValue(0);
		});
	}

	public void switchToIndeterminate() {
		onEdt(() -> {
			if (_progressBar != null) {
				_progressBar.setIndeterminate(true);
			}
		});
	}

	public void switchToDeterminate(int max) {
		start(max);
	}

	public void finish() {
		onEdt(() -> {
			if (_progressBar != null) {
				_progressBar.setIndeterminate(false);
				_progressBar.setValue(_progressBar.getMaximum());
			}
		});
		addStatus("Done.");
	}

	public void progress(int value) {
		_value = value;
		onEdt(() -> {
			if (_progressBar != null) {
				_progressBar.setValue(value);
			}
		});
	}

	public void progress(String msg) {
		progress(msg, MessageType.GENERAL);
	}

	public void progress(String msg, MessageType type) {
		append(msg, type);
	}

	public void progress(String msg, int value) {
		progress(msg);
		progress(value);
	}

	public void progress(String msg, MessageType type, int value) {
		progress(msg, type);
		progress(value);
	}

	public void incrementProgress(int units) {
		progress(_value + units);
	}

	/** Adds a line of status text. */
	public void addStatus(String status) {
		append(status, MessageType.GENERAL);
	}

	private void append(String msg, MessageType type) {
		if (msg == null) {
			return;
		}
		if (java.awt.GraphicsEnvironment.isHeadless()) {
			System.out.println(_title + ": " + msg);
			return;
		}
		onEdt(() -> {
			show();
			SimpleAttributeSet attrs = new SimpleAttributeSet();
			if (type == MessageType.ERROR) {
				StyleConstants.setForeground(attrs, Color.RED);
			} else if (type == MessageType.WARNING) {
				StyleConstants.setForeground(attrs, new Color(200, 120, 0));
			}
			try {
				_messages.getDocument().insertString(_messages.getDocument().getLength(), msg + "\n", attrs);
			} catch (BadLocationException e) {
				// the end of the document is always a valid place
			}
		});
	}

	private void show() {
		if (java.awt.GraphicsEnvironment.isHeadless()) {
			return;
		}
		ProgressMessageListener open = WINDOWS.get(_title);
		if (_dialog == null && open != null && open._dialog.isDisplayable()) {
			_dialog = open._dialog;
			_progressBar = open._progressBar;
			_messages = open._messages;
		}
		if (_dialog == null) {
			Window owner = null;
			for (Frame f : Frame.getFrames()) {
				if (f.isVisible()) {
					owner = f;
					break;
				}
			}
			_dialog = new JDialog(owner, _title);
			_progressBar = new JProgressBar();
			_messages = new JTextPane();
			_messages.setEditable(false);
			_progressBar.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			_dialog.getContentPane().add(_progressBar, BorderLayout.NORTH);
			_dialog.getContentPane().add(new JScrollPane(_messages), BorderLayout.CENTER);
			JDialog dialog = _dialog;
			JButton close = new JButton(RtsI18n.getI18n("ProgressMessageListener.Button.Close").getText());
			close.addActionListener(e -> dialog.dispose());
			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			buttons.add(close);
			_dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
			WINDOWS.put(_title, this);
			_dialog.setSize(450, 300);
			_dialog.setLocationRelativeTo(owner);
			_dialog.setAlwaysOnTop(_stayOnTop);
			// it can be closed while a dialog that started the task is still open
			_dialog.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
		}
		if (!_dialog.isVisible()) {
			_dialog.setVisible(true);
		}
	}

	private static void onEdt(Runnable r) {
		if (EventQueue.isDispatchThread()) {
			r.run();
		} else {
			EventQueue.invokeLater(r);
		}
	}
}
