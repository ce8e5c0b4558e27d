package unnamed;

// Description: Switches that are set on or off

public final class Switches {
    public interface BooleanSetter {
        /**
         * Implementations decide where the value goes; DefaultBooleanSetter only keeps it.
         */
        void set(boolean value);
    }
}
