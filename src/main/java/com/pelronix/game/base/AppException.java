package com.pelronix.game.base;

/**
 * A request failure whose message is shown to the player.
 */
public class AppException extends Exception {

    public AppException(String message) {
        super(message);
    }
}
