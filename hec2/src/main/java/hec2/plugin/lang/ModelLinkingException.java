package hec2.plugin.lang;

import java.util.ArrayList;
import java.util.List;

/**
 * Thrown when a plug-in cannot link some of its data locations. It gathers one message for each
 * location that failed, so that one exception tells of all of them; getMessage gives them one a
 * line.
 */
public class ModelLinkingException extends Exception
{
	private static final long serialVersionUID = 1L;

	private final List<String> _messages = new ArrayList<>();

	public ModelLinkingException(String message) {
		super(message);
		_messages.add(message);
	}

	public void addMessage(String message) {
		_messages.add(message);
	}

	@Override
	public String getMessage() {
		return String.join("\n", _messages);
	}
}
