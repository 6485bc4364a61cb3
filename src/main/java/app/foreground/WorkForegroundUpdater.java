/*
 * Moves a running piece of work into the foreground without blocking the caller:
 * setForegroundAsync returns a future at once and queues a runnable on the task executor. That
 * runnable reads the work's stored state, refuses with an IllegalStateException when there is no
 * state or the work has finished, and otherwise hands the foreground info to the processor and
 * starts the system foreground service for that work id. The runnable always ends the future,
 * passing null to its o on the normal path or the caught Throwable to its p.
 */
package app.foreground;

import android.content.Context;
import android.content.Intent;

import androidx.work.ForegroundInfo;
import androidx.work.ForegroundUpdater;
import androidx.work.Logger;
import androidx.work.WorkInfo;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.foreground.SystemForegroundDispatcher;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.UUID;

/**
 * An implementation of {@link ForegroundUpdater} that eventually makes calls to
 * the foreground processor's startForeground.  This
 * implementation enqueues the command on a task executor.
 */
public class WorkForegroundUpdater implements ForegroundUpdater {

    public static final String TAG = Logger.tagWithPrefix("WMFgUpdater");

    public final v2.a_2 taskExecutor;
    public final r2.a_2 foregroundProcessor;
    public final s2.q_2 workSpecDao;

    public WorkForegroundUpdater(
            WorkDatabase workDatabase,
            r2.a_2 foregroundProcessor,
            v2.a_2 workTaskExecutor) {
        this.foregroundProcessor = foregroundProcessor;
        this.taskExecutor = workTaskExecutor;
        // The DAO is taken from the database once here, and every queued runnable reuses that same
        // instance.
        this.workSpecDao = workDatabase.l();
    }

    @Override
    public ListenableFuture<Void> setForegroundAsync(
            final Context context,
            final UUID id,
            final ForegroundInfo foregroundInfo) {
        // The same object is returned to the caller at the end and completed later by the queued
        // runnable, so the caller never waits on the executor.
        final u2.a_2 future = u2.a_2.s();

        taskExecutor.b(new Runnable() {
            @Override
            public void run() {
                try {
                    // A cancelled future skips the state check and the service start, but control
                    // still falls through to the o(null) call below.
                    if (!future.isCancelled()) {
                        String workSpecId = id.toString();
                        WorkInfo.State state = workSpecDao.f(workSpecId);
                        // A null state means no record exists for that id; isFinished covers
                        // succeeded, failed and cancelled work, so a worker that already returned
                        // its Result cannot be promoted.
                        if (state == null || state.isFinished()) {
                            throw new IllegalStateException("Calls to setForegroundAsync() must "
                                    + "complete before a ListenableWorker signals completion of "
                                    + "work by returning an instance of Result.");
                        } else {
                            // The processor is told about the foreground info before the service
                            // intent is sent, so both get the same id and info for this work.
                            foregroundProcessor.b(workSpecId, foregroundInfo);

                            // Wrap in a service intent
                            Intent intent = SystemForegroundDispatcher.a(context, workSpecId, foregroundInfo);
                            context.startService(intent);
                        }
                    }
                    future.o(null);
                } catch (Throwable throwable) {
                    future.p(throwable);
                }
            }
        });
        return future;
    }
}
