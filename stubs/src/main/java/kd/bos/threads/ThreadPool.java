// Stand-in of the host (form platform): a pool that runs tasks in the background.
package kd.bos.threads;

public interface ThreadPool {
    void execute(Runnable task);
}
