package hec2.plugin.streamCcpFixer.ui;

import hec.model.StreamElement;

/**
 * A stream of the alignment as the computation point editor lists it, marked once the user has
 * reversed its direction.
 */
class StreamItem implements Comparable<StreamItem>
{
	private final StreamElement _stream;
	private boolean _reversed;

	StreamItem(StreamCcpFixerEditor editor, StreamElement stream) {
		_stream = stream;
	}

	StreamElement getStream() {
		return _stream;
	}

	void setReversed() {
		_reversed = true;
	}

	boolean beenReversed() {
		return _reversed;
	}

	public int compareTo(StreamItem other) {
		return toString().compareToIgnoreCase(other.toString());
	}

	@Override
	public String toString() {
		return _stream.getName() == null ? "" : _stream.getName();
	}
}
