// Stand-in for the Baidu speech recognition SDK (com.baidu.speech, shipped as a jar with native libraries outside
// Maven Central). There is no recognition engine here: the manager accepts every command and reports no events.
package com.baidu.speech;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class EventManagerFactory {
    private EventManagerFactory() {}

    public static EventManager create(Context context, String name) {
        return new EventManager() {
            private final List<EventListener> listeners = new ArrayList<>();

            @Override
            public void registerListener(EventListener listener) {
                listeners.add(listener);
            }

            @Override
            public void unregisterListener(EventListener listener) {
                listeners.remove(listener);
            }

            @Override
            public void send(String name, String params, byte[] data, int offset, int length) {}
        };
    }
}
