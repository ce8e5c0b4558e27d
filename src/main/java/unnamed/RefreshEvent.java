package unnamed;

import org.greenrobot.eventbus.EventBus;

// Description: Event that asks the open screens to refresh; kept sticky until reset

public final class RefreshEvent {
    public final int type;

    public RefreshEvent(int type) {
        this.type = type;
    }

    /** Drops the refresh request that is waiting for screens not open yet. */
    public static void reset() {
        // Only the sticky copy is dropped; screens already open that received it are not affected.
        EventBus.getDefault().removeStickyEvent(RefreshEvent.class);
    }
}
