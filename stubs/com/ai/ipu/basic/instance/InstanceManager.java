package com.ai.ipu.basic.instance;

/**
 * 替身（stand-in）：ipu-basic 的 InstanceManager，只含本项目调用的成员
 */
public class InstanceManager {

    /**
     * 按参数类型找到构造器，创建一个新实例
     */
    public static Object createBean(Class<?> clazz, Object[] args, Class<?>[] types) throws Exception {
        return clazz.getConstructor(types).newInstance(args);
    }
}
