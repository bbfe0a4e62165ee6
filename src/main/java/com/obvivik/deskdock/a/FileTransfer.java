/*
 * Writes one incoming file into a target directory in chunks and reports start, progress, finish
 * and errors to a Listener. The constructor checks free space, keeps the file inside the
 * directory, picks a name that does not overwrite an existing file and opens the stream, keeping
 * any failure as a negative code. Callers then set the listener and call write repeatedly, ending
 * with done set, or call cancel to close and delete the partial file. The codes are -1 for space,
 * -4 for path or create errors, -3 for write or close errors and 0 for cancel.
 */
package com.obvivik.deskdock.a;

import android.content.Context;

import com.obvivik.deskdock.pro.R;
import com.obvivik.deskdock.utils.FileHelper;
import com.obvivik.deskdock.utils.FileLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileTransfer {
    /**
     * Callbacks receive the instance, so one listener can serve several transfers; onProgress gets
     * the running byte total, not the chunk size.
     */
    public static interface Listener {
        public void onStart(FileTransfer instance);
        public void onError(FileTransfer instance, int reason);
        public void onProgress(FileTransfer instance, long progress);
        public void onFinish(FileTransfer instance);
    }

    private FileEntry entry;
    private OutputStream stream;
    private long bytesWritten = 0;
    private File file;
    private Listener listener;
    /**
     * Lets write report a constructor failure after a listener is attached; stays 0 while nothing
     * has failed.
     */
    private int failure = 0;

    /**
     * On any failure the constructor logs and returns early, leaving stream null. The listener
     * field is still unset while the constructor runs, so the failure is kept and reported on the
     * first write.
     */
    public FileTransfer(File directory, FileEntry entry) {
        this.entry = entry;

        // Don't allow space limit to be exceeded
        if(directory.exists() && directory.getFreeSpace() < entry.getSize()) {
            FileLogger.log(this, "Not enough free space");
            failure = -1;
            if(listener != null) {
                listener.onError(this, -1);
            }
            return;
        }

        // The file name comes from the entry's getMimeType value; it may contain separators, so
        // the result is checked below.
        file = new File(directory, entry.getMimeType());

        // Keep the file inside the target directory
        if(!isInsideDirectory(directory, file)) {
            FileLogger.log(this, "Invalid file path " + file.getPath());
            file = null;
            failure = -4;
            if(listener != null) {
                listener.onError(this, -4);
            }
            return;
        }

        // Prevent clobbering
        String fileBase = FileHelper.removeExtension(file.getName());
        String extension = FileHelper.getExtensionWithDot(file.getName());

        int i = 0;
        while(file.exists()) {
            i++;
            file = new File(file.getParentFile(), fileBase + "-" + i + extension);
        }
        // Creates any missing directories, including the target one, so the second space check can
        // run on a directory that exists.
        file.getParentFile().mkdirs();

        // Don't allow space limit to be exceeded
        if(directory.exists() && directory.getFreeSpace() < entry.getSize()) {
            FileLogger.log(this, "Not enough free space");
            failure = -1;
            if(listener != null) {
                listener.onError(this, -1);
            }
            return;
        }

        try {
            stream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            FileLogger.log(this, "Error creating file " + file.getPath() + ": " + e);
            failure = -4;
            if(listener != null) {
                deleteFile();
                listener.onError(this, -4);
            }
        }
    }

    /**
     * Only -1 gets its own text; any other code is shown as its number inside the generic message,
     * so -4 is formatted as "-4".
     */
    public static String errorMessage(Context context, int reason) {
        String reasonString = context.getString(R.string.drop_transfer_error_generic);
        String reasonCode = Integer.toString(reason);
        switch (reason) {
            case -1:
                reasonCode = context.getString(R.string.drop_transfer_error_space);
                break;
        }
        return String.format(reasonString, reasonCode);
    }

    /**
     * Close errors are ignored so that the delete is still attempted.
     */
    private void deleteFile() {
        try {
            if(stream != null) {
                stream.close();
            }
        } catch (IOException e) {
        }
        if(file != null) {
            file.delete();
        }
    }

    /**
     * Canonical paths resolve .. parts and links before comparing. The trailing separator stops a
     * sibling such as /data/dl2 passing for /data/dl, and it also rejects the directory itself as
     * the candidate. Any IOException counts as outside.
     */
    private static boolean isInsideDirectory(File directory, File candidate) {
        try {
            String base = directory.getCanonicalPath();
            if(!base.endsWith(File.separator)) {
                base += File.separator;
            }
            return candidate.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public FileEntry getEntry() {
        return entry;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * onStart fires only while nothing has been written yet. With done set, the stream is flushed
     * and closed, so no later write may follow. A failure kept from the constructor is reported
     * instead of writing.
     */
    public void write(byte[] data, boolean done) {
        if(stream == null) {
            if(listener != null) {
                listener.onError(this, failure);
            }
            return;
        }

        // Only bytesWritten is checked, so a zero-length first chunk makes onStart fire again on
        // the next write.
        if(bytesWritten == 0 && listener != null) {
            listener.onStart(this);
        }

        try {
            stream.write(data);
            // Counted only after a successful write, so progress never includes a failed chunk.
            bytesWritten += data.length;
            if(listener != null) {
                listener.onProgress(this, bytesWritten);
            }
        } catch (IOException e) {
            FileLogger.log(this, "Error writing to file " + file.getPath() + ": " + e);
            if(listener != null) {
                deleteFile();
                listener.onError(this, -3);
            }
        }

        // The final chunk is written before flushing, so done may arrive together with data;
        // onFinish fires only if both flush and close succeed.
        if(done) {
            try {
                stream.flush();
                stream.close();
                if(listener != null) {
                    listener.onFinish(this);
                }
            } catch (IOException e) {
                FileLogger.log(this, "Error closing file " + file.getPath() + ": " + e);
                if(listener != null) {
                    listener.onError(this, -3);
                }
            }
        }
    }

    public File getFile() {
        return file;
    }

    /**
     * Closes and deletes the partial file and reports code 0 to the listener.
     */
    public void cancel() {
        // The file is deleted whether or not a listener is set; only the log line and the 0 report
        // depend on one.
        deleteFile();
        if (listener != null) {
            FileLogger.log(this, "Transfer cancelled: " + entry.getName());
            listener.onError(this, 0);
        }
    }
}
