package unnamed;

// Description: A switch that keeps the value it is set to

public final class DefaultBooleanSetter implements Switches.BooleanSetter {
    /**
     * False until set is called; callers read the field directly.
     */
    public boolean value;

    @Override
    public void set(boolean value) {
        this.value = value;
    }
}
