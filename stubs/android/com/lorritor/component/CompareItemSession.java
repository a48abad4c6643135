// Stand-in for the udcredit face SDK's comparison item (com.lorritor.component, not on Maven Central): a photo taken
// earlier in the session, named by its kind.
package com.lorritor.component;

public class CompareItemSession {
    public enum SessionType {
        PHOTO_IDENTIFICATION,
        PHOTO_LIVING
    }

    public final SessionType type;

    CompareItemSession(SessionType type) {
        this.type = type;
    }
}
