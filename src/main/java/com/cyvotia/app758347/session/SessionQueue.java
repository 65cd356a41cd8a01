/*
 * Holds sessions in a concurrent FIFO queue. save writes each one to internal storage, restore
 * rebuilds the queue from stored session files, and destroy deletes those files without touching
 * the in-memory queue.
 */
package com.cyvotia.app758347.session;

import android.content.Context;

import com.cyvotia.app758347.error.ErrorHandler;
import com.cyvotia.app758347.systems.LogSystem;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SessionQueue {

    private Queue<Session> sessions = new ConcurrentLinkedQueue<Session>();

    public final Queue<Session> getSessions() {
        return sessions;
    }

    public synchronized void enqueue(Session session) {
        sessions.add(session);
    }

    public synchronized Session dequeue() {
        return sessions.poll();
    }

    public final void save(Context context) {

        if (!sessions.isEmpty()) {
            // Each session is saved on its own, so one failure is reported and the rest are still
            // saved.
            for (Session session : sessions) {
                try {
                    session.save(context);
                } catch (Exception e) {
                    ErrorHandler.handleException(e);
                }
            }
        }
    }

    public final synchronized void restore(Context context) {
        File f = context.getFilesDir();
        File[] files = f.listFiles(new SessionFileFilter());
        // listFiles returns null when the directory cannot be read, and the queue is then left
        // unchanged.
        if (files != null) {
            for (File file : files) {
                try {
                    // Restored entries are base Session objects built from the file name, not
                    // subclass instances. The queue is not cleared first, so each call adds one
                    // entry per file.
                    Session session = new Session(file.getName());
                    LogSystem.getLogger().info("Restoring session from file [" + file.getName() + "]");
                    session.restore(context);
                    sessions.add(session);
                } catch (Exception e) {
                    ErrorHandler.handleException(e);
                }
            }
        }
    }

    public final void destroy(Context context) {

        File filesDir = context.getFilesDir();
        if (filesDir != null) {
            File[] files = filesDir.listFiles(new SessionFileFilter());

            if (files != null) {
                for (File file : files) {
                    // The result of delete is ignored.
                    file.delete();
                }
            }
        }
    }

    public final boolean isEmpty() {
        return sessions.isEmpty();
    }

    public int size() {
        return sessions.size();
    }
}
