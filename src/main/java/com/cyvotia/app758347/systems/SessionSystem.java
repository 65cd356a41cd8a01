/*
 * Records app sessions and sends them in the background. Creation restores a SessionQueue from
 * storage, sets a UrlSessionTransport and starts a daemon Sender thread. On first run it also
 * queues a NewDownload session. Each onStart queues an OPEN session, at most one per 10 seconds,
 * and wakes the sender. The sender drains the shared queue with the transport and deletes each
 * session's local record only after a successful send.
 */
package com.cyvotia.app758347.systems;

import android.content.Context;

import com.cyvotia.app758347.error.ErrorHandler;
import com.cyvotia.app758347.session.ISessionTransport;
import com.cyvotia.app758347.session.NewDownload;
import com.cyvotia.app758347.session.Session;
import com.cyvotia.app758347.session.SessionQueue;
import com.cyvotia.app758347.session.SessionType;
import com.cyvotia.app758347.session.transport.UrlSessionTransport;

public class SessionSystem extends BaseSystem {

    private SessionQueue queue;
    private ISessionTransport transport;
    private Sender sender = null;

    /**
     * Starting at -1 makes the first onSessionStart always pass the 10-second check.
     */
    private long lastTime = -1;

    public final ISessionTransport getTransport() {
        return transport;
    }

    public final void setTransport(ISessionTransport transport) {
        this.transport = transport;
    }

    public final void clear(Context context) {
        if (queue != null) {
            queue.destroy(context);
        }
    }

    /**
     * Synchronized so that concurrent creations do not interleave the replacement of the queue,
     * the transport and the sender.
     */
    protected synchronized boolean doOnCreate(Context context) throws Exception {
        queue = new SessionQueue();
        queue.restore(context);

        UrlSessionTransport trans = new UrlSessionTransport();
        trans.init(context);
        transport = trans;

        // A sender left from an earlier creation is told to finish so that its loop stops.
        if (sender != null) {
            sender.finish();
        }

        sender = new Sender(context);
        // As a daemon thread, the sender does not keep the process alive on its own.
        sender.setDaemon(true);
        sender.start();

        // on first run, enqueue a new download session
        NewDownload newUserSession = new NewDownload();
        // The saved NewDownload record marks that the first run already happened, so this session
        // is queued only once.
        if (!newUserSession.exists(context)) {
            newUserSession.save(context);
            queue.enqueue(newUserSession);
            sender.wake();
        }

        return true;
    }

    public void onStart(Context context) throws Exception {
        super.onStart(context);
        onSessionStart(context);
    }

    @Override
    protected void doOnDestroy(Context context) throws Exception {
        if (sender != null) {
            sender.finish();
            sender = null;
        }
    }

    /**
     * Called from onStart. If it is called twice within 10 seconds, no new
     * session is recorded.
     */
    public void onSessionStart(Context context) throws Exception {
        long time = System.currentTimeMillis();
        // For example, with lastTime 5000, a call at 12000 gives 7000, which is not over 10000, so
        // nothing is recorded. A call at 15001 gives 10001 and records a session.
        if (time - lastTime > 10000) { // time in milliseconds
            lastTime = time;

            Session currentSession = new Session(SessionType.OPEN);
            currentSession.start();
            currentSession.save(context);

            queue.enqueue(currentSession);
        }

        // Wakes the sender even when nothing was added. Kept sessions are restored only in
        // doOnCreate, with the new queue: restore appends every kept file each time it runs.
        sender.wake();
    }

    /**
     * Throws NullPointerException if called before doOnCreate has created the queue.
     */
    public int getSessionQueueSize() {
        return queue.size();
    }

    public final boolean isRunning() {
        // False before start or after finish, and also in the short gap after start() before run()
        // sets the flag.
        return sender != null && sender.running;
    }

    private final class Sender extends Thread {
        private Context context;
        private boolean running = false;

        public Sender(Context context) {
            super("Session Sender");
            this.context = context;
        }

        public void run() {
            running = true;
            while (running) {
                while (!queue.isEmpty() && running) {
                    // A session is removed from the queue whatever happens next. If the send fails
                    // or returns false it is not queued again here, and its saved record is kept.
                    Session session = queue.dequeue();
                    if (transport != null && session.shouldSend()) {
                        try {
                            LogSystem.getLogger().info("Recording session of type [" + session.getSessionType() + "] " + session.getStartTimeMS());
                            if (transport.send(context, session)) {
                                // The local record is deleted only after the transport reports
                                // success, so unsent sessions stay on disk for restore in a later
                                // doOnCreate.
                                if (session.destroy(context)) {
                                    LogSystem.getLogger().info("Destroyed local session record " + session.getStartTimeMS());
                                }
                            }
                        } catch (Exception e) {
                            ErrorHandler.handleSimpleWarning("Failed to record session", e);
                        }
                    } else {
                        LogSystem.getLogger().error("No transport for session recording");
                    }
                }
                // running and the queue are checked under the same lock finish() and wake() take,
                // so a finish() or a session enqueued before this block is not missed.
                synchronized (this) {
                    if (running && queue.isEmpty()) {
                        try {
                            this.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }
        }

        /**
         * Clears the flag and wakes the thread under the lock that run() uses, so a waiting sender
         * sees the flag and leaves its loop.
         */
        public synchronized void finish() {
            running = false;
            this.notifyAll();
        }

        public synchronized void wake() {
            this.notifyAll();
        }
    }
}
