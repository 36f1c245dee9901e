/*
 * Holds the mod id and one shared SLF4J logger named after it.
 */
package com.jalvodex;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JalvoDexConstants {
    public static final String MOD_ID = "jalvodex";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

}
