package unnamed;

// Description: A parse service a video can be played through

public final class VideoTag {
    /**
     * name may be null; ParsePresenter shows it as the tile's text.
     */
    private String name;

    public String getName() {
        return name;
    }
}
