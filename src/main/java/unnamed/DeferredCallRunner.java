package unnamed;

import com.valraria.android.tv.ui.activity.UserActivity;

public final class DeferredCallRunner implements Runnable {

    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    /**
     * Kind is last here but selects how the five objects are cast.
     */
    public DeferredCallRunner(Object first, Object second, Object third, Object fourth, Object fifth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            default:
                // Every kind expects a UserActivity followed by four strings; a null
                // activity or wrong type fails only when run.
                UserActivity.onUserDataReady((UserActivity) this.first, (String) this.second, (String) this.third, (String) this.fourth, (String) this.fifth);
                return;
        }
    }
}
