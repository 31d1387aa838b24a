package app.midi2;

import app.util.RateLimiter;

import midi.ValviVel;

/**
 * What a controller's LEDs show when it is connected. start sends the whole display at once, each
 * message timed by its delay; timeDelayer books the delays so displays can follow each other.
 */
public abstract class StartUpDisplayer {
    public abstract void start(RateLimiter timeDelayer, ValviVel valviVel);
}
