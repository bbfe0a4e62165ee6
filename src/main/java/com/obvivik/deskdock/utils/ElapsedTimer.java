/*
 * Measures wall-clock milliseconds since construction and reports expiry once that span is
 * strictly greater than the fixed timeout.
 */
package com.obvivik.deskdock.utils;

import java.util.Date;

public class ElapsedTimer {

    private final int timeoutMs;

    private Date startTime;

    public ElapsedTimer(int timeoutMs) {
        this.timeoutMs = timeoutMs;

        startTime = new Date();
    }

    public int elapsedMs() {
        Date endTime = new Date();

        // The absolute value keeps the result non-negative even if the clock is set backwards.
        long diff = Math.abs(endTime.getTime() - startTime.getTime());

        return (int) diff;
    }

    public boolean isExpired() {

        int elapsedMs = elapsedMs();
        return (elapsedMs > timeoutMs);

    }

}
