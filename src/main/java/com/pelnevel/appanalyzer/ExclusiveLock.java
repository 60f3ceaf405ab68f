package com.pelnevel.appanalyzer;

/*****************************************************************
 * Implements an exclusive lock for synchronized method execution
 ****************************************************************/
class ExclusiveLock {
    /**
     * 0 when the lock is free, 1 while it is held.
     */
    private int count = 0;

    // Wait until this lock is acquired
    public synchronized void acquire() throws InterruptedException {
        // The loop rechecks after every wakeup, since notifyAll wakes all waiters and only one may
        // take the lock.
        while (count > 0) {
            wait();
        }
        count++;
    }

    // Release lock
    public synchronized void release() {
        count--;
        notifyAll();
    }
}
