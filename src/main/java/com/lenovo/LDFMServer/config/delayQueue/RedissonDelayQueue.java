/*
 * Runs a delayed task queue on Redis through Redisson. addTask puts a string into a delayed queue,
 * and Redisson moves it to the blocking queue named "myQueue" once its delay in seconds has
 * passed. A single consumer thread, started in init, takes each due task and hands it to
 * ModelDisplayDetailService: tasks with the WAIT_OK prefix go to shutDownClient and all others go
 * to dealDelayTask. init must run before addTask or removeTask, because both use the delayed queue
 * it creates.
 */
package com.lenovo.LDFMServer.config.delayQueue;

import com.lenovo.LDFMServer.common.redis.RedisKeyConstants;
import com.lenovo.LDFMServer.service.modelDisplayDetail.ModelDisplayDetailService;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.Resource;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

import org.redisson.api.RBlockingQueue;
import org.redisson.api.RDelayedQueue;
import org.redisson.api.RedissonClient;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class RedissonDelayQueue {

    @Resource
    private RedissonClient redissonClient;
    private RDelayedQueue delayQueue;
    private RBlockingQueue<String> blockingQueue;

    /**
     * Injected as a lazy proxy, so the service is resolved when the consumer first calls it rather
     * than while this bean is being built.
     */
    @Resource
    @Lazy
    private ModelDisplayDetailService modelDisplayDetailService;

    @PostConstruct
    public void init() {
        log.info("init  RedissonDelayQueue");
        // 获取阻塞队列
        blockingQueue = redissonClient.getBlockingQueue("myQueue");
        // 获取延迟队列并关联阻塞队列
        delayQueue = redissonClient.getDelayedQueue(blockingQueue);
        // 启动消费者线程
        startConsumer();
    }

    // 消费者：从阻塞队列中获取任务
    private void startConsumer() {
        // This loop runs on a daemon thread until the Redisson client shuts down with the
        // application. A failing task is logged and skipped, and the loop goes on.
        new CustomThreadFactory().newThread(() -> {
            while (!redissonClient.isShutdown()) {
                try {
                    log.info("queue size：{}",delayQueue.size());
                    // 阻塞获取任务（任务到期后才会被取出）
                    // take()方法内部会处于阻塞等待，直到队头元素到达过期时间
                    String task = blockingQueue.take();
                    log.info("Tasks retrieved from the blocking queue: {}", task);
                    // Routing goes by the string prefix alone, and the whole task string is passed
                    // to either method.
                    if(task.startsWith(RedisKeyConstants.WAIT_OK)){
                        modelDisplayDetailService.shutDownClient(task);
                    }else{
                        modelDisplayDetailService.dealDelayTask(task);
                    }
                } catch (Exception e) {
                    log.error("Abort exception:", e);
                    // An interrupt during this one-second pause is rethrown unchecked, which ends
                    // the consumer thread.
                    try {
                        Thread.sleep(1000); // 防止异常导致循环过快
                    } catch (InterruptedException ex) {
                        throw new RuntimeException(ex);
                    }
                }
            }
        }).start();
    }

    // 发布任务：添加到延迟队列
    public void addTask(String task, long delay) {
        log.info("Add task: {} with delay: {} seconds", task, delay);
        delayQueue.offer(task, delay, TimeUnit.SECONDS);
    }

    // 任务移除
    public void removeTask(String key) {
        log.info("remove from delayQueue: {}", key);
        // Acts on the delayed queue, so it cancels a task only while that task's delay is still
        // running.
        delayQueue.remove(key);
    }

    private static class CustomThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "DelayQueue-Consumer");
            thread.setDaemon(true);
            return thread;
        }
    }
}
