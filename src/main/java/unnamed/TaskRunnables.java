package unnamed;

import android.os.Process;

/**
 * Killing the process skips onDestroy and any pending work, so run it last.
 */
public final class TaskRunnables {
    /** Ends the app's process. */
    public static final Runnable exitRunnable = () -> Process.killProcess(Process.myPid());
}
