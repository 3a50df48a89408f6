/*
 * Reads the MyBatis XML configuration once and exposes the data source settings of each
 * environment. A single shared instance wraps a Dom4jHelper over the file, which is loaded from
 * the classpath. loadConfig walks the parsed environments tree into a map from environment id to
 * property name/value pairs, and getDataSourceConfig caches that map after its first call.
 * getDataSourceList instead queries the environment ids straight from the XML on every call.
 */
package com.ai.ipu.database.datasource;

import com.ai.ipu.basic.util.IpuUtility;
import com.ai.ipu.common.xml.Dom4jHelper;
import com.ai.ipu.database.uitl.MybatisUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类MybatisDataSourceConfig.java的实现描述：获取Mybatis数据源配置
 */
public class MybatisDataSourceConfig {
    /**
     * Element names, the "_attr" suffix under which the parsed tree keeps an element's attributes,
     * and XPaths built from them, such as "configuration/environments/environment".
     */
    private final static String MYBATIS_CONF_ENVS = "environments",
            MYBATIS_CONF_ENV = "environment",
            MYBATIS_CONF_DATASOURCE = "dataSource",
            MYBATIS_CONF_PROPERTY = "property",
            ATTR_ID = "id",
            ATTR_SUFFIX = "_attr",
            ATTR_NAME = "name",
            ATTR_VALUE = "value",

    MYBATIS_CONF_ENVS_XPATH = "configuration/" + MYBATIS_CONF_ENVS, MYBATIS_CONF_ENV_XPATH = MYBATIS_CONF_ENVS_XPATH + "/" + MYBATIS_CONF_ENV;

    /**
     * Created by the first getInstance call; the file name passed to any later call is ignored.
     */
    private static MybatisDataSourceConfig config;

    /**
     * Filled lazily by getDataSourceConfig and never refreshed.
     */
    private Map<String, Map<String, String>> dataSourceConfig;

    private Dom4jHelper dh;

    /**
     * <p>Description：构造函数</p>
     *
     * @param configFile 配置文件
     */
    private MybatisDataSourceConfig(String configFile) {
        // A missing resource or parse failure is only reported through IpuUtility.error, leaving
        // dh null so later reads fail.
        try {
            dh = new Dom4jHelper(MybatisUtil.class.getClassLoader().getResourceAsStream(configFile));
        } catch (Exception e) {
            IpuUtility.error(e);
        }
    }

    /**
     * <p>Description：获取Mybatis数据源配置实例</p>
     *
     * @param configFile mybaits的配置文件路径
     * @return com.ai.ipu.database.datasource.MybatisDataSourceConfig
     */
    public static MybatisDataSourceConfig getInstance(String configFile) {
        if (config == null) {
            config = new MybatisDataSourceConfig(configFile);
        }
        return config;
    }

    /**
     * <p>Description：加载数据源配置</p>
     *
     * @throws Exception
     * @return java.util.Map<java.lang.String,java.util.Map<java.lang.String,java.lang.String>>
     */
    protected Map<String, Map<String, String>> loadConfig() throws Exception {
        // 获取节点environments下的所有属性和子节点
        Map<String, Object> originData = dh.getElementAll(MYBATIS_CONF_ENVS_XPATH);
        // The code expects each element name to map to a list of child maps, with that element's
        // attributes in a map under name + "_attr".
        List<Map<String, Object>> environmentsList = (List<Map<String, Object>>) originData.get(MYBATIS_CONF_ENVS);
        Map<String, Map<String, String>> dataSources = new HashMap<>();
        for (Map<String, Object> map : environmentsList) {
            List<Map<String, Object>> environmentList = (List<Map<String, Object>>) map.get(MYBATIS_CONF_ENV);
            // Environments entries without an environment child are skipped, as are environments
            // without a dataSource below.
            if (environmentList == null || environmentList.size() == 0) {
                continue;
            }
            for (Map<String, Object> environment : environmentList) {
                List<Map<String, Object>> dataSourceList = (List<Map<String, Object>>) environment
                        .get(MYBATIS_CONF_DATASOURCE);
                if (dataSourceList == null || dataSourceList.isEmpty()) {
                    continue;
                }
                Map<String, String> propertyMap = new HashMap<>();
                for (Map<String, Object> dataSource : dataSourceList) {
                    // An entry adds a pair only when it has a property child; its name and value
                    // attributes come from the "property_attr" map, and a repeated name keeps the
                    // last value.
                    if (dataSource.get(MYBATIS_CONF_PROPERTY) != null) {
                        Map<String, String> property = (Map<String, String>) dataSource.get(MYBATIS_CONF_PROPERTY
                                + ATTR_SUFFIX);
                        propertyMap.put(property.get(ATTR_NAME), property.get(ATTR_VALUE));
                    }
                }
                // 读取id属性
                Map<String, String> environmentId = (Map<String, String>) map.get(MYBATIS_CONF_ENV + ATTR_SUFFIX);
                // The id is taken from the enclosing environments entry rather than from each
                // environment, so environments read from the same entry share one key and the last
                // one put wins.
                String connName = environmentId.get(ATTR_ID);
                // 存入子节点与属性数据
                dataSources.put(connName, propertyMap);
            }

        }
        return dataSources;
    }

    /**
     * <p>Description：获取数据源配置</p>
     *
     * @throws Exception
     * @return java.util.Map<java.lang.String,java.util.Map<java.lang.String,java.lang.String>>
     */
    public Map<String, Map<String, String>> getDataSourceConfig() throws Exception {
        // Any change to the file after the first call is not seen.
        if (dataSourceConfig == null) {
            dataSourceConfig = loadConfig();
        }
        return dataSourceConfig;
    }

    /**
     * <p>Description：获取数据源连接名列表</p>
     *
     * @throws Exception
     * @return java.util.List<java.lang.String>
     */
    public List<String> getDataSourceList() throws Exception {
        // Reads the id attribute of each environment element directly, so an environment without a
        // dataSource is still listed, and one without an id adds null.
        List<Map<String, String>> envs = dh.getAttributes(MYBATIS_CONF_ENV_XPATH);
        List<String> conns = new ArrayList<>();
        for (Map<String, String> envMap : envs) {
            conns.add(envMap.get(ATTR_ID));
        }
        return conns;
    }
}
