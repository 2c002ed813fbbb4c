// Stand-in for the Egret native runtime's player interface: only the nested callback type that
// MainActivity implements for each JS -> native interface.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    /** Receives one message that the game's JS sends to a named native interface. */
    interface INativeInterface {
        void callback(String message);
    }
}
