// Stands in for afinal's AsyncTask (net.tsz.afinal.core): a background task and its status.
package net.tsz.afinal.core;

public abstract class AsyncTask {
    public enum Status {
        PENDING, RUNNING, FINISHED
    }

    protected volatile Status mStatus = Status.PENDING;

    public final Status getStatus() {
        return mStatus;
    }
}
