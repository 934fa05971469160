// Stand-in for the host framework's wildcard file filter ("*.prj", "name.*", "a?c.txt").
package rma.util;

import java.io.File;
import java.util.regex.Pattern;

public class WildCardFileFilter extends RMAFilenameFilter
{
	private final String _pattern;
	private final Pattern _regex;

	public WildCardFileFilter(String pattern)
	{
		super(new String[0], pattern);
		_pattern = pattern;
		StringBuilder sb = new StringBuilder();
		for (char c : pattern.toCharArray())
		{
			if (c == '*')
			{
				sb.append(".*");
			}
			else if (c == '?')
			{
				sb.append('.');
			}
			else
			{
				sb.append(Pattern.quote(String.valueOf(c)));
			}
		}
		int flags = File.separatorChar == '\\' ? Pattern.CASE_INSENSITIVE : 0;
		_regex = Pattern.compile(sb.toString(), flags);
	}

	public String getPattern()
	{
		return _pattern;
	}

	@Override
	public boolean acceptName(String name)
	{
		return _regex.matcher(name).matches();
	}
}
