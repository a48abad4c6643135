// Stand-in for the Baidu speech recognition SDK (com.baidu.speech, shipped as a jar with native libraries outside
// Maven Central): the receiver of the recogniser's events.
package com.baidu.speech;

public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
