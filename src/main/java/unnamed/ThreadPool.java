/*
 * Runs Runnables on a fixed set of worker threads, created and started when the singleton is first
 * built. execute appends a task to a shared FIFO queue under its lock and wakes the waiting
 * workers. Each Worker waits in 20 ms slices while the queue is empty, removes the head under the
 * lock and runs it outside the lock.
 */
package unnamed;

import java.util.LinkedList;
import java.util.List;

public class ThreadPool {
    private static ThreadPool instance;

    private static int poolSize = 5;
    private Worker[] workers;
    private List<Runnable> taskQueue = new LinkedList<Runnable>();

    private ThreadPool() {
        this(poolSize);
    }

    private ThreadPool(int size) {
        poolSize = size;
        workers = new Worker[poolSize];

        for (int i = 0; i < poolSize; i++) {
            workers[i] = new Worker();
            workers[i].start();
        }
    }

    public static ThreadPool getInstance() {
        return getInstance(poolSize);
    }

    /**
     * size counts only on the first call; later calls return the existing pool whatever size they
     * pass.
     */
    public static ThreadPool getInstance(int size) {
        if (instance == null)
            instance = new ThreadPool(size);
        return instance;
    }

    public void execute(Runnable task) {
        synchronized (taskQueue) {
            taskQueue.add(task);
            taskQueue.notifyAll();
        }
    }

    class Worker extends Thread {

        private boolean working = true;

        public void run() {
            Runnable task = null;

            while (working) {
                task = null;

                synchronized (taskQueue) {
                    while (working && taskQueue.isEmpty()) {
                        try {
                            taskQueue.wait(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (!taskQueue.isEmpty())
                        task = taskQueue.remove(0);
                }
                // A task that throws ends its Worker thread, which leaves the pool one thread
                // smaller.
                if (task != null)
                    task.run();
            }
        }
    }

}
