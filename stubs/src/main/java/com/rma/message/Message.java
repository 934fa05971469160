// Stand-in for the host framework's message: a text and the color it is shown in.
package com.rma.message;

import java.awt.Color;

public class Message
{
	private final String _text;
	private final Color _color;

	public Message(String text)
	{
		this(text, Color.BLACK);
	}

	public Message(String text, Color color)
	{
		_text = text;
		_color = color;
	}

	public String getMessageTxt()
	{
		return _text;
	}

	public Color getColor()
	{
		return _color;
	}

	@Override
	public String toString()
	{
		return _text;
	}
}
