// Stand-in for the udcredit face SDK's comparison item factory (com.lorritor.component, not on Maven Central).
package com.lorritor.component;

public final class CompareItemFactory {
    private CompareItemFactory() {}

    public static CompareItemSession getCompareItemBySessionId(CompareItemSession.SessionType type) {
        return new CompareItemSession(type);
    }
}
