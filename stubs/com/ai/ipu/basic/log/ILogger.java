package com.ai.ipu.basic.log;

/**
 * 替身（stand-in）：ipu-basic 的日志接口，本项目只创建不调用
 */
public interface ILogger {
}
