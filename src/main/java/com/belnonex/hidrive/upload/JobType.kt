/*
 * Defines two constants, PRIVATE and DEFAULT, with no fields or methods.
 */
package com.belnonex.hidrive.upload

enum class JobType {
  PRIVATE,
  DEFAULT
}
