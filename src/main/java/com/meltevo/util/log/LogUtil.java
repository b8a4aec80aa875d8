/*
 * Holds one static file logger that writes through a rotating FileHandler formatted by
 * CustomFormatter. init must run before info, warn, error or debug log anything; while the logger
 * is null they return silently. Each init first calls clean, so a new setup replaces the old one.
 * The level is INFO, so debug messages at FINE are discarded.
 */
package com.meltevo.util.log;

import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LogUtil
{
	/**
	 * Default size limit per file in bytes: 100 MB.
	 */
	private static int m_file_limit = 1024 * 1024 * 100;

	private static int m_file_rotate = 10;

	private static Logger m_file_logger;

	public synchronized static void init(String file)
	{
		// the size limit parameter is given in KB
		init(file, m_file_limit / 1024, m_file_rotate);
	}

	public synchronized static void init(String file, int policy, int quota)
	{
		// Cleaning first means an empty or null file name leaves logging switched off.
		clean();
		if (file == null || file.length() == 0)
		{
			return;
		}
		FileHandler handler = null;
		m_file_logger = Logger.getLogger(LogUtil.class.getName());
		m_file_logger.setLevel(Level.INFO);
		// policy is the size limit in KB, quota the number of rotated files
		int limit = m_file_limit;
		if (policy > 0)
		{
			// Size in KB becomes bytes, e.g. 10 gives 10240; zero or negative keeps the default.
			limit = 1024 * policy;
		}
		int count = quota > 0 ? quota : m_file_rotate;
		try
		{
			// Opens the file in append mode and rotates across count files of at most limit bytes
			// each.
			handler = new FileHandler(file, limit, count, true);
			handler.setEncoding("UTF-8");
		} catch (Exception ex)
		{
			return;
		}
		handler.setFormatter(new CustomFormatter());
		// Records go only to the file, not to parent console handlers.
		m_file_logger.setUseParentHandlers(false);
		m_file_logger.addHandler(handler);
	}

	public synchronized static void clean()
	{
		if (m_file_logger != null)
		{
			for (Handler handler : m_file_logger.getHandlers())
			{
				// Closing releases the file before the handler is detached.
				handler.close();
				m_file_logger.removeHandler(handler);
			}
			m_file_logger = null;
		}
	}

	public static void info(String message)
	{
		// The field is read once into a local, so a concurrent clean between the check and the
		// call cannot cause a null dereference.
		Logger logger = m_file_logger;
		if (logger != null)
		{
			logger.log(Level.INFO, message);
		}
	}

	public static void warn(String message)
	{
		Logger logger = m_file_logger;
		if (logger != null)
		{
			logger.log(Level.WARNING, message);
		}
	}

	public static void error(String message)
	{
		Logger logger = m_file_logger;
		if (logger != null)
		{
			logger.log(Level.SEVERE, message);
		}
	}

	public static void debug(String message)
	{
		Logger logger = m_file_logger;
		if (logger != null)
		{
			logger.log(Level.FINE, message);
		}
	}

	public synchronized Logger getFileLogger()
	{
		return m_file_logger;
	}

    public static void main(String[] args)
    {
        LogUtil.init("d:/svsc.log");
        for (int i = 0; i < 10; i++)
        {
            LogUtil.info("我被记录了吗?");
        }
    }
}
