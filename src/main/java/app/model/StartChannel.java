package app.model;

/**
 * A DMX start address offered when fixtures are added: an index into the DMX multiverse, where
 * universe u holds indices u * 512 to u * 512 + 511. It is what Profile.groupId holds.
 */
public final class StartChannel {
    public static final int UNIVERSE_SIZE = 512;

    private final int index;

    public StartChannel(int index) {
        this.index = index;
    }

    public final int getIndex() {
        return this.index;
    }

    /**
     * 0-based universe of the address.
     */
    public final int getUniverse() {
        return this.index / UNIVERSE_SIZE;
    }

    /**
     * 0-based channel of the address inside its universe.
     */
    public final int getChannel() {
        return this.index % UNIVERSE_SIZE;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StartChannel && ((StartChannel) other).index == this.index;
    }

    @Override
    public int hashCode() {
        return this.index;
    }

    /**
     * Shown 1-based as universe.channel, e.g. index 512 gives "2.1".
     */
    @Override
    public String toString() {
        return (getUniverse() + 1) + "." + (getChannel() + 1);
    }
}
