/*
 * Checked exception type with an optional detail message.
 */
package com.renmera.api;

public final class ConfigException extends Exception
{
    public ConfigException() {
    }
    
    public ConfigException(final String s) {
        super(s);
    }
}
