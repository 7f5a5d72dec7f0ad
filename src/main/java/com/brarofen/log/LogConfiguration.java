/*
 * Supplies, for each log profile, the name that keys its files and preferences, the parameter maps
 * added to lines and headers, and the send policy for each network type.
 */
package com.brarofen.log;

import android.content.Context;

import java.util.Map;

/**
 * 一类日志（profile）的配置：公共参数、文件头参数与上报策略
 */
public interface LogConfiguration {

  String getProfileName();

  /** 每条日志都带的、不变的参数 */
  Map<String, String> buildStableCommonParams(Context context);

  /** 每条日志都带的、记录时取值的参数 */
  Map<String, String> buildVolatileCommonParams(Context context);

  /** 上报文件头一行的参数 */
  Map<String, String> buildHeaderParams(Context context);

  LogSender.SenderPolicyModel getWifiSendPolicy();

  LogSender.SenderPolicyModel getMobileSendPolicy();
}
