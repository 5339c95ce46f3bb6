package com.evdelix.plugin_common_classes.protocol;

/**
 * 友盟统计协议，核心通过 ISdkProtocol.getUmengAnalysisProtocol() 获取
 */
public interface IUmengProtocol {
}
