// Stand-in for the host framework's scripting: a script offered in the icon modes: its file, shown
// name, arguments and the modes it is offered in.
package hec.script;

public class ScriptInfo implements Cloneable
{
	public String script;
	public String displayName = "";
	public String arguments;
	public String[] modeNames = new String[0];

	@Override
	public Object clone()
	{
		try
		{
			ScriptInfo c = (ScriptInfo) super.clone();
			c.modeNames = modeNames.clone();
			return c;
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
