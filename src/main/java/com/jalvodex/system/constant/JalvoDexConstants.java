/*
 * Holds the mod id string and one shared SLF4J logger named after it.
 */
package com.jalvodex.system.constant;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JalvoDexConstants {
    public static final String MOD_ID = "jalvodex";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
}
