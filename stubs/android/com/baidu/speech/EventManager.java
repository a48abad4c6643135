// Stand-in for the Baidu speech recognition SDK (com.baidu.speech, shipped as a jar with native libraries outside
// Maven Central): the recogniser, driven by commands such as "asr.start", "asr.stop" and "asr.cancel".
package com.baidu.speech;

public interface EventManager {
    void registerListener(EventListener listener);

    void unregisterListener(EventListener listener);

    void send(String name, String params, byte[] data, int offset, int length);
}
