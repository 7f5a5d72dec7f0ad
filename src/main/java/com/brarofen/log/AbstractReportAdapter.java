package com.brarofen.log;

import android.content.Context;

/**
 * 把日志文件送到服务器的方式
 */
public abstract class AbstractReportAdapter {

  /** @return 上报成功 */
  public abstract boolean onReportFile(Context context, String logFilePath);

  /**
   * Called once when a LogReporter is built with this adapter.
   */
  public abstract void onConfigChanged(Context context);

  /** @return 是否按配置的 Wi-Fi / 移动网络策略上报；否则每条日志都立即上报 */
  public abstract boolean supportPolicy();
}
