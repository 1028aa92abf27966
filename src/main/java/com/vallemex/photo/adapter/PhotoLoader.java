/*
 * Shared work queue for thumbnail loads. Adapters put PhotoElements in, and three QueueWorker
 * threads take them out; the threads are started once, when the class is first initialized.
 */
package com.vallemex.photo.adapter;

import com.vallemex.photo.util.ExceptionUtil;
import com.vallemex.photo.util.Logger;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class PhotoLoader {
    
    static String TAG = PhotoLoader.class.getSimpleName();
    
    static ArrayList workers = null;
    /**
     * Holds at most 500 elements, and put blocks the calling thread, including a getView caller,
     * while the queue is full.
     */
    static BlockingQueue queue = new ArrayBlockingQueue<PhotoElement>(500);
    
    /* clear pending queue */
    public static void clearQueue() {
    	// Drops only the pending elements; loads already handed to tasks carry on.
    	queue.clear();
    }
    
    /* Start Queue Worker Thread */
    static {
        workers = new ArrayList<Thread>(3);
        workers.add(new Thread(new QueueWorker("1")));
        workers.add(new Thread(new QueueWorker("2")));
        workers.add(new Thread(new QueueWorker("3")));
        ((Thread)workers.get(0)).start();
        ((Thread)workers.get(1)).start();
        ((Thread)workers.get(2)).start();
    }
    
    public static void enqueue(PhotoElement element) {
        if (element == null) return;
        try {
            queue.put(element);
        } catch (InterruptedException e) {
            Logger.logError(TAG, Logger.logTag, ExceptionUtil.getStackTraceString(e));
        }
    }
}
