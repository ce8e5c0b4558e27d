package unnamed;

// Description: An episode of a source, the one playing being activated

public final class EpisodeItem {
    private String name;
    private String url;
    /**
     * False until setActivated(true); name and url may be null.
     */
    private boolean activated;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }
}
