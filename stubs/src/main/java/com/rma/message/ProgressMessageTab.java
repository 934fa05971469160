// Stand-in for the host framework's progress message tab: a scrolling text area of messages.
package com.rma.message;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ProgressMessageTab extends JPanel
{
	private final JTextArea _text = new JTextArea();

	public ProgressMessageTab()
	{
		super(new BorderLayout());
		_text.setEditable(false);
		add(new JScrollPane(_text), BorderLayout.CENTER);
	}

	public void addMessage(String message)
	{
		_text.append(message);
		if (!message.endsWith("\n"))
		{
			_text.append("\n");
		}
	}

	public String getText()
	{
		return _text.getText();
	}
}
