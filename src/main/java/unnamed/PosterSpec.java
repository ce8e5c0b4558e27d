package unnamed;

// Description: How posters are drawn: their shape and width / height ratio

public final class PosterSpec {
    private String type;
    private float ratio;

    public PosterSpec(String type, float ratio) {
        this.type = type;
        this.ratio = ratio;
    }

    /** "rect", "oval" or any other shape. */
    public String getType() {
        // Null reads as rect.
        return type == null ? "rect" : type;
    }

    /** Width / height; above 1 a poster is wide. */
    public float getRatio() {
        // Zero or negative falls back to 0.75, a poster 3 wide by 4 high.
        return ratio <= 0 ? 0.75f : ratio;
    }
}
