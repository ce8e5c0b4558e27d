package unnamed;

// Description: A picture quality a video can be played in

public final class VideoKey {
    /**
     * name may be null; nothing in this class sets it.
     */
    private String name;

    public String getName() {
        return name;
    }
}
