// Stand-in for the host framework's lookup over a changeable content.
package rma.util.lookup;

import java.util.List;

public class AbstractLookup extends Lookup
{
	private final InstanceContent _content;

	public AbstractLookup(InstanceContent content)
	{
		_content = content;
		content.attach(this);
	}

	@Override
	protected List<?> instances(Class<?> type)
	{
		return _content.items();
	}
}
