package unnamed;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class AnalyticsEventInvoker implements ListenerSet.Event {

    public final int kind;
    public final AnalyticsListener.EventTime eventTime;

    /**
     * The event time is fixed at construction, so every listener invoked receives the same
     * instance.
     */
    public AnalyticsEventInvoker(AnalyticsListener.EventTime eventTime, int kind) {
        this.kind = kind;
        this.eventTime = eventTime;
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // Each kind selects one static collector method with the same event time; the
                // listener cast assumes the set only holds AnalyticsListener instances.
                DefaultAnalyticsCollector.z(this.eventTime, (AnalyticsListener) obj);
                return;
            case 1:
                DefaultAnalyticsCollector.L(this.eventTime, (AnalyticsListener) obj);
                return;
            case 2:
                DefaultAnalyticsCollector.H(this.eventTime, (AnalyticsListener) obj);
                return;
            case 3:
                DefaultAnalyticsCollector.A(this.eventTime, (AnalyticsListener) obj);
                return;
            case 4:
                DefaultAnalyticsCollector.h(this.eventTime, (AnalyticsListener) obj);
                return;
            default:
                // Kinds 5 and above, and negative kinds, all fall through to s0.
                DefaultAnalyticsCollector.s0(this.eventTime, (AnalyticsListener) obj);
                return;
        }
    }
}
