// Stand-in for the host framework's reader of a program's output stream: a thread, started at
// once, that adds each line (with its label when asked) to a shared list.
package hec.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Vector;

public class ProcessOutputReader extends Thread {
	private final BufferedReader _reader;
	private final Vector<String> _output;
	private final String _label;
	private final boolean _labelLines;
	private final boolean _echo;

	@SuppressWarnings("unchecked")
	public ProcessOutputReader(BufferedReader reader, Vector output, String label, boolean labelLines,
		boolean echo) {
		super("ProcessOutputReader " + label);
		_reader = reader;
		_output = output;
		_label = label;
		_labelLines = labelLines;
		_echo = echo;
		setDaemon(true);
		start();
	}

	@Override
	public void run() {
		try {
			for (String line; (line = _reader.readLine()) != null;) {
				String text = _labelLines ? _label + ": " + line : line;
				_output.add(text);
				if (_echo) {
					System.out.println(text);
				}
			}
		} catch (IOException e) {
			_output.add(_label + ": " + e.getMessage());
		}
	}
}
