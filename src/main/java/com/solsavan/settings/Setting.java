/*
 * Defines one configurable setting: a named, described value with a default and a current value.
 * It also converts between text and that value, since parse turns a string into the Object that
 * getValue returns and setValue accepts, and format turns such an Object back into text.
 */
package com.solsavan.settings;

/**
 * Use this interface to implement settings.
 */
public interface Setting {
    String getClassName();

    // Return parameter name.
    String getName();

    // Return parameter description.
    String getDescription();

    // Return values that can be set.
    String getPossibleValues();

    // Return default value of setting.
    Object getDefaultValue();

    // Return value of setting (it should be class-cast to the approperiate value).
    Object getValue();

    /**
     * Set value of setting.
     * @param value New value.
     */
    void setValue(final Object value);

    /**
     * Parse and translate value from String to approperiate Object, which could be casted by getValue() function.
     * @param value Value to be parsed.
     * @return Parsed value
     */
    Object parse(String value);

    /**
     * Format value.
     * @param value Value to be formatted.
     * @return Formatted value.
     */
    String format(Object value);
}
