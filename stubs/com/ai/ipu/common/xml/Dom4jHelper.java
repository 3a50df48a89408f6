package com.ai.ipu.common.xml;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.InputSource;

/**
 * 替身（stand-in）：ipu-common 的 Dom4jHelper，只含本项目调用的成员。
 * 不下载DOCTYPE中的DTD
 */
public class Dom4jHelper {
    private static final String ATTR_SUFFIX = "_attr";

    private Document document;

    public Dom4jHelper(InputStream in) throws Exception {
        SAXReader reader = new SAXReader();
        reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        document = reader.read(in);
    }

    /**
     * 获取路径上元素的全部子节点和属性：{名称: 子元素列表(同样结构), 名称_attr: 属性Map}
     */
    public Map<String, Object> getElementAll(String xpath) {
        return toMap((Element) document.selectSingleNode(xpath));
    }

    /**
     * 获取路径选中的每个元素的属性
     */
    public List<Map<String, String>> getAttributes(String xpath) {
        List<Map<String, String>> result = new ArrayList<>();
        for (Node node : document.selectNodes(xpath)) {
            result.add(attributes((Element) node));
        }
        return result;
    }

    private Map<String, Object> toMap(Element element) {
        List<Map<String, Object>> children = new ArrayList<>();
        for (Element child : element.elements()) {
            children.add(toMap(child));
        }
        Map<String, Object> map = new HashMap<>();
        map.put(element.getName(), children);
        map.put(element.getName() + ATTR_SUFFIX, attributes(element));
        return map;
    }

    private Map<String, String> attributes(Element element) {
        Map<String, String> attrs = new HashMap<>();
        for (Attribute attr : element.attributes()) {
            attrs.put(attr.getName(), attr.getValue());
        }
        return attrs;
    }
}
