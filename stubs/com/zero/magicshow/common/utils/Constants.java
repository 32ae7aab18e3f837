// Stand-in for the MagicShow library: the filters offered in the filter strip.
package com.zero.magicshow.common.utils;

import com.zero.magicshow.core.filter.utils.MagicFilterType;

public class Constants {
    public static final MagicFilterType[] FILTER_TYPES = {
            MagicFilterType.NONE, MagicFilterType.WARM, MagicFilterType.COOL,
            MagicFilterType.GRAY, MagicFilterType.SEPIA, MagicFilterType.VIVID
    };
}
