// Stand-in for the udcredit face SDK's step factory (com.lorritor.component, not on Maven Central): the steps of a
// flow (ID-card OCR, identity check, liveness, face comparison) with the settings the app gives them. Nothing here
// runs a step (see com.lorritor.api.AuthBuilderExt).
package com.lorritor.component;

import com.lorritor.util.FVSdk;

import java.util.ArrayList;

public final class AuthComponentFactory {
    private AuthComponentFactory() {}

    /** One step; opType is the op type it reports under. */
    public static class Component {
        public final int opType;

        Component(int opType) {
            this.opType = opType;
        }

        public Component isManualOCR(boolean manual) {
            return this;
        }

        public Component showConfirm(boolean show) {
            return this;
        }

        public Component setNotifyUrl(String url) {
            return this;
        }

        public Component setCompareItem(CompareItemSession item) {
            return this;
        }

        public Component setCompareItemA(CompareItemSession item) {
            return this;
        }

        public Component setCompareItemB(CompareItemSession item) {
            return this;
        }

        public Component setSingle(boolean single) {
            return this;
        }

        public Component isOpenLivenessVoice(boolean open) {
            return this;
        }

        public Component isOpenVibrate(boolean open) {
            return this;
        }

        public Component setLivingTypeArray(ArrayList<FVSdk.FVLivingType> types, int count) {
            return this;
        }
    }

    public static Component getOcrComponent() {
        return new Component(0);
    }

    public static Component getLivingComponent() {
        return new Component(2);
    }

    public static Component getCompareFaceComponent() {
        return new Component(8);
    }

    public static Component getVerifyCompareComponent() {
        return new Component(9);
    }
}
