// Stand-in for an SDK that no registry serves (Adjust, com.adjust.sdk): log levels (the SDK spells SUPRESS this way).
package com.adjust.sdk;

/**
 * Only SUPRESS is defined here, whereas Adjust's LogLevel also has VERBOSE, DEBUG, INFO, WARN,
 * ERROR and ASSERT.
 */
public enum LogLevel {
    SUPRESS
}
