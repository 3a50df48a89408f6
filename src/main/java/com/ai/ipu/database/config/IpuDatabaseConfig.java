/*
 * Loads ipu-database.properties from the classpath on first use and answers each setting from that
 * cached copy, falling back to a built-in default.
 */
package com.ai.ipu.database.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取classpath上的ipu-database.properties
 */
public class IpuDatabaseConfig {
    private static final String CONFIG_FILE = "ipu-database.properties";

    private static Properties properties;

    /**
     * Synchronized so that concurrent first calls load the file only once. A missing file caches
     * empty properties, so defaults apply and the file is not looked for again.
     */
    private static synchronized Properties takeProperties() throws IOException {
        if (properties == null) {
            Properties prop = new Properties();
            try (InputStream in = IpuDatabaseConfig.class.getClassLoader().getResourceAsStream(CONFIG_FILE)) {
                if (in != null) {
                    prop.load(in);
                }
            }
            properties = prop;
        }
        return properties;
    }

    /**
     * 是否把字段名转为大写，没有配置时为"false"
     */
    public static String getUppercaseSupport() throws IOException {
        return takeProperties().getProperty("uppercaseSupport", "false");
    }
}
