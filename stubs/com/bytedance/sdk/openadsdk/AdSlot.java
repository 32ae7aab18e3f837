// Stand-in for the ad SDK's ad request description; with no ad to fill, nothing of it is read.
package com.bytedance.sdk.openadsdk;

public final class AdSlot {
    public static final class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            // Ignored here, unlike the SDK's builder.
            return this;
        }

        /** Size in dp. */
        public Builder setExpressViewAcceptedSize(float width, float height) {
            return this;
        }

        /** Size in pixels. */
        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
