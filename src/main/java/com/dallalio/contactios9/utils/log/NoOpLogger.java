/*
 * Logger that discards every message and always returns 0.
 */
package com.dallalio.contactios9.utils.log;

public class NoOpLogger implements Logger
{
    private boolean enabled;

    public NoOpLogger()
    {
        this.enabled = true;
    }

    @Override
    public int log(final String tag, final String message)
    {
        return 0;
    }
}
