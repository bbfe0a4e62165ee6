package com.obvivik.deskdock.utils;

public class InterruptibleWorker {

    private Thread worker;

    public void stop() {
        // This throws if worker is null, and nothing here assigns it.
        worker.interrupt();
    }

    public interface Listener {
    }

}
