/*
 * Defers a call that hands a stored boolean flag to a stored target, with the mode picking the
 * receiver type when run.
 */
package unnamed;

import com.valraria.android.tv.ui.activity.VideoActivity;

// Description: Runnables that pass a boolean flag to their target

public final class DispatchRunnable implements Runnable {
    public final int mode;
    public final Object target;
    public final boolean flag;

    public DispatchRunnable(final Object target, final boolean flag, final int mode) {
        this.mode = mode;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
        // Only mode 2 treats the target as a DefaultBooleanSetter; any other mode casts it to
        // VideoActivity, so a mismatched pair throws ClassCastException.
        switch (this.mode) {
        case 2:
            ((DefaultBooleanSetter) target).set(flag);
            return;
        default:
            VideoActivity.handleToggle((VideoActivity) target, flag);
            return;
        }
    }
}
