/*
 * Runs at most capacity tasks at once on a pool whose core and maximum sizes are both capacity.
 * Extra tasks wait in an unbounded FIFO queue. Threads are named threadName-1, threadName-2 and so
 * on.
 */
package com.brarofen.base.concurrent;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 最多 capacity 个线程的线程池，空闲 cacheTime 毫秒后回收线程，任务排队执行
 */
public class CachedThreadPoolExecutorWithCapacity extends ThreadPoolExecutor {

  public CachedThreadPoolExecutorWithCapacity(int capacity, long cacheTime, final String threadName) {
    super(capacity, capacity, cacheTime, TimeUnit.MILLISECONDS,
        new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
          private final AtomicInteger count = new AtomicInteger();

          @Override
          public Thread newThread(Runnable runnable) {
            return new Thread(runnable, threadName + "-" + count.incrementAndGet());
          }
        });
    // Because core size equals maximum size, every thread is a core thread, so this lets an idle
    // pool shrink to zero after cacheTime ms. ThreadPoolExecutor rejects this when the keep-alive
    // time is not above zero, so cacheTime must be positive.
    allowCoreThreadTimeOut(true);
  }
}
