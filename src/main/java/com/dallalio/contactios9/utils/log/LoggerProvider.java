/*
 * Holds one process-wide Logger, a NoOpLogger set in the static initializer, so getLogger never
 * returns null.
 */
package com.dallalio.contactios9.utils.log;

public final class LoggerProvider
{
    private static Logger logger;

    public static Logger getLogger()
    {
        return LoggerProvider.logger;
    }

    static {
        LoggerProvider.logger = new NoOpLogger();
    }
}
