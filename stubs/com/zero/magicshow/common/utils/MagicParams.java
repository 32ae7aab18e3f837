// Stand-in for the MagicShow library: shared parameters.
package com.zero.magicshow.common.utils;

import android.content.Context;

public class MagicParams {
    public static Context context;
}
