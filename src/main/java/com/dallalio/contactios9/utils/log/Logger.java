/*
 * Contract for logging a message under a tag and returning an int.
 */
package com.dallalio.contactios9.utils.log;

public interface Logger
{
    int log(String tag, String message);
}
