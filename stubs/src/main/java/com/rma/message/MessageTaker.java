// Stand-in for the host framework's message receiver.
package com.rma.message;

public interface MessageTaker
{
	void addMessage(Message message);

	void addMessage(String viewName, String message);
}
