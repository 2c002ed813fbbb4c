// Stand-in for the Egret native runtime (EgretNativeAndroid): there is no game engine here. It keeps
// the JS -> native interfaces that the app registers so the start program and tests can call them
// (fromJs), and records each native -> JS message (callExternalInterface) in a list and hands it to
// an optional static listener.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EgretNativeAndroid {

    /** Engine settings the app writes before initialize. */
    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
    }

    /** One message native sent to JS. */
    public static final class JsMessage {
        public final String name;
        public final String message;

        public JsMessage(String name, String message) {
            this.name = name;
            this.message = message;
        }
    }

    /** Sees every message native sends to JS. */
    public interface JsListener {
        void onCallJs(String name, String message);
    }

    private static volatile EgretNativeAndroid current;
    private static volatile JsListener jsListener;

    public final Config config = new Config();
    /** Every native -> JS message, oldest first. */
    public final List<JsMessage> sentToJs = new CopyOnWriteArrayList<>();

    private final Context context;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new ConcurrentHashMap<>();
    private FrameLayout rootFrameLayout;
    private volatile boolean paused;
    private volatile boolean exited;

    public EgretNativeAndroid(Context context) {
        this.context = context;
        current = this;
    }

    /** The last instance created. */
    public static EgretNativeAndroid getCurrent() {
        return current;
    }

    public static void setJsListener(JsListener listener) {
        jsListener = listener;
    }

    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String url) {
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        if (rootFrameLayout == null) {
            rootFrameLayout = new FrameLayout(context);
        }
        return rootFrameLayout;
    }

    /** JS -> native: registers the handler for a named interface. */
    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    /** Native -> JS: records the message and hands it to the listener. */
    public void callExternalInterface(String name, String message) {
        sentToJs.add(new JsMessage(name, message));
        JsListener listener = jsListener;
        if (listener != null) {
            listener.onCallJs(name, message);
        }
    }

    /**
     * Acts as the game's JS calling a native interface. Returns false when no interface of that
     * name is registered.
     */
    public boolean fromJs(String name, String message) {
        INativePlayer.INativeInterface callback = interfaces.get(name);
        if (callback == null) {
            return false;
        }
        callback.callback(message);
        return true;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public void exitGame() {
        exited = true;
    }

    public boolean isExited() {
        return exited;
    }
}
