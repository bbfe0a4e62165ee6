package com.obvivik.deskdock.utils;

public class InterruptibleWorker {

    private Thread worker;

    public void stop() {
        // Nothing here assigns worker, so there may be nothing to interrupt.
        if (worker != null)
            worker.interrupt();
    }

    public interface Listener {
    }

}
