/*
 * Implementations receive the parsed common push entity, which may be a subclass such as
 * PushEntityV1.
 */
package com.brarofen.push;

import android.content.Context;

import com.brarofen.push.protocol.StandardPushEntity;

/**
 * 处理收到的推送；返回 true 表示接受了这条推送
 */
public interface PushEntityProcessor {

  boolean onReceiveEntity(Context context, StandardPushEntity entity);
}
