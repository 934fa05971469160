/*
 * Turns a log record into its message text using the standard parameter substitution of
 * java.util.logging.
 */
package welsatra.cavi.client;

import java.util.logging.LogRecord;

/**
 * Formatter for log messages.
 */
class LogMessageFormatter extends java.util.logging.Formatter
{
  final CaviLogHandler handler;

  LogMessageFormatter(CaviLogHandler handler)
  {
    super();
    this.handler = handler;
  }

  public String format(LogRecord record)
  {
    // formatMessage localizes the text and fills in the record's parameters.
    String message = formatMessage(record);
    return message;
  }
}
