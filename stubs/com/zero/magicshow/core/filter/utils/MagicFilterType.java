// Stand-in for the MagicShow library: colour filters and the adjust filter with its parts.
package com.zero.magicshow.core.filter.utils;

public enum MagicFilterType {
    NONE("原图"), WARM("暖色"), COOL("冷色"), GRAY("黑白"), SEPIA("怀旧"), VIVID("鲜艳"),
    IMAGE_ADJUST("调色"), BRIGHTNESS("亮度"), CONTRAST("对比度"), EXPOSURE("曝光"),
    HUE("色调"), SATURATION("饱和度"), SHARPEN("锐化");

    public final String label;

    MagicFilterType(String label) {
        this.label = label;
    }
}
