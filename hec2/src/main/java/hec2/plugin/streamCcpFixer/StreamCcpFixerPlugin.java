package hec2.plugin.streamCcpFixer;

import com.rma.util.I18n;

/**
 * The tool that mends the computation points of a stream whose direction is reversed; it holds
 * the tool's texts.
 */
public class StreamCcpFixerPlugin extends I18n
{
	public static final String BUNDLE_NAME = "hec2.plugin.streamCcpFixer.StreamCcpFixer";

	protected StreamCcpFixerPlugin(String definition, String bundleName) {
		super(definition, bundleName);
	}

	public static I18n getI18n(String definition) {
		return new StreamCcpFixerPlugin(definition, BUNDLE_NAME);
	}
}
