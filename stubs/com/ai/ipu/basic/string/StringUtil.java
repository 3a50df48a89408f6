package com.ai.ipu.basic.string;

/**
 * 替身（stand-in）：ipu-basic 的 StringUtil，只含本项目调用的成员
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }
}
