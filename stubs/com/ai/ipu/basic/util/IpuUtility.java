package com.ai.ipu.basic.util;

/**
 * 替身（stand-in）：ipu-basic 的 IpuUtility，只含本项目调用的成员
 */
public class IpuUtility {

    /**
     * 把异常作为非受检异常抛出
     */
    public static void error(Exception e) {
        throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
    }
}
