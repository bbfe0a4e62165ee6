package com.obvivik.deskdock.datasource;

/**
 * Base class for data sources that stream their content to a listener from their own thread
 */
public abstract class DataSource extends Thread {

    protected Listener listener;
    protected String   key;

    public interface Listener {
        void onData(DataSource source, byte[] data, boolean isFirst, boolean isLast);
        void onError(DataSource source);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public abstract String getLocation();

    public abstract long getSize();

    public String getKey() {
        return this.key;
    }

    @Override
    public int hashCode() {
        // Combines key and location, the same two fields equals compares in both subclasses, so
        // equal sources land in the same HashMap bucket.
        return this.key.hashCode() + this.getLocation().hashCode();
    }

}
