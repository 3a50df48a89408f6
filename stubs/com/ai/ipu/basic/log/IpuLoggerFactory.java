package com.ai.ipu.basic.log;

/**
 * 替身（stand-in）：ipu-basic 的日志工厂，只含本项目调用的成员
 */
public class IpuLoggerFactory {

    public static ILogger createLogger(Class<?> clazz) {
        return new ILogger() {
        };
    }
}
