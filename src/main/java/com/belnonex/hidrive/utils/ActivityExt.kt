/*
 * Starts an activity by class with any given intent flags; the KClass overload delegates to the
 * Class one.
 */
package com.belnonex.hidrive.utils

import android.app.Activity
import android.content.Intent
import kotlin.jvm.java
import kotlin.reflect.KClass

fun Activity.startActivity(`class`: KClass<*>, vararg flags: Int) = startActivity(`class`.java, *flags)

fun Activity.startActivity(`class`: Class<*>, vararg flags: Int) {
  val intent = Intent(this, `class`)
  for (flag in flags) { intent.addFlags(flag) }
  startActivity(intent)
}
