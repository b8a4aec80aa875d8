/*
 * Formats each log record as one line: the level name and a millisecond timestamp in brackets,
 * then the localized message and the platform line separator, e.g. "[INFO] [2000-01-01
 * 12:00:00.000] text".
 */
package com.meltevo.util.log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class CustomFormatter extends Formatter
{
    @Override
	public String format(LogRecord record)
    {
        StringBuffer buf = new StringBuffer();
        // A new formatter is built on every call, so no instance is shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        buf.append("[" + record.getLevel().getName() + "] ");
        // The timestamp is taken when the record is formatted, not from the record's own time.
        buf.append("[" + sdf.format(new Date()) + "] ");
        buf.append(this.formatMessage(record));
        buf.append(lineSeparator);
        return buf.toString();
    }
    private final static String lineSeparator =  System.getProperty("line.separator");
}
