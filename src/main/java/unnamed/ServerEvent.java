package unnamed;

// Description: Event posted on the EventBus about the server

public final class ServerEvent {
    /**
     * Final fields, so every subscriber reads the values the event was posted with.
     */
    public final int type;
    public final String message;

    public ServerEvent(int type, String message) {
        this.type = type;
        this.message = message;
    }
}
