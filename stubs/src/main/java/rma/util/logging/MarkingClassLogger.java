// Stand-in for the host framework's fluent logger named after a marking class, on the flogger API
// (the configured flogger backend writes the records).
package rma.util.logging;

import java.util.logging.Level;

import com.google.common.flogger.AbstractLogger;
import com.google.common.flogger.FluentLogger;
import com.google.common.flogger.LogContext;
import com.google.common.flogger.LoggingApi;
import com.google.common.flogger.backend.Platform;
import com.google.common.flogger.parser.DefaultPrintfMessageParser;
import com.google.common.flogger.parser.MessageParser;

public final class MarkingClassLogger extends AbstractLogger<FluentLogger.Api>
{
	private MarkingClassLogger(String name)
	{
		super(Platform.getBackend(name));
	}

	/** A logger named after the class. */
	public static MarkingClassLogger forMarkingClass(Class<?> cls)
	{
		return new MarkingClassLogger(cls.getName());
	}

	@Override
	public FluentLogger.Api at(Level level)
	{
		boolean loggable = isLoggable(level);
		boolean forced = Platform.shouldForceLogging(getName(), level, loggable);
		return loggable || forced ? new Context(level, forced) : NO_OP;
	}

	private static final FluentLogger.Api NO_OP = new NoOp();

	private static final class NoOp extends LoggingApi.NoOp<FluentLogger.Api> implements FluentLogger.Api
	{
	}

	private final class Context extends LogContext<MarkingClassLogger, FluentLogger.Api> implements FluentLogger.Api
	{
		Context(Level level, boolean forced)
		{
			super(level, forced);
		}

		@Override
		protected MarkingClassLogger getLogger()
		{
			return MarkingClassLogger.this;
		}

		@Override
		protected FluentLogger.Api api()
		{
			return this;
		}

		@Override
		protected FluentLogger.Api noOp()
		{
			return NO_OP;
		}

		@Override
		protected MessageParser getMessageParser()
		{
			return DefaultPrintfMessageParser.getInstance();
		}
	}
}
