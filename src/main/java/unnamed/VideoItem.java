package unnamed;

// Description: A video as lists show it

public final class VideoItem {
    /**
     * Any field may be null; lists show the name as it is.
     */
    private String id;
    private String name;
    private String pic;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }
}
