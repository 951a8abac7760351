package com.belnonex.hidrive.api.bll

/**
 * What the server does when the target name is taken: the on_exist parameter.
 */
enum class OnExist(val behavior: String) {
    AUTONAME("autoname"),
    OVERWRITE("overwrite")
}
