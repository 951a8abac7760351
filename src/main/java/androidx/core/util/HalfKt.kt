/*
 * Extensions turn shorts, floats, strings and doubles into android.util.Half values on API 26 and
 * above.
 */
@file:JvmName("HalfKt")

package androidx.core.util

import android.util.Half
import androidx.annotation.RequiresApi

@RequiresApi(26)
fun Short.toHalf(): Half = Half.valueOf(this)

@RequiresApi(26)
fun Float.toHalf(): Half = Half.valueOf(this)

@RequiresApi(26)
fun String.toHalf(): Half = Half.valueOf(this)

/**
 * The double is narrowed to Float first, so it is rounded twice before becoming a Half.
 */
@RequiresApi(26)
fun Double.toHalf(): Half = Half.valueOf(this.toFloat())
