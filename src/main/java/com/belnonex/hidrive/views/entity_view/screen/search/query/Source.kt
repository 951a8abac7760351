/*
 * Says where a search runs, as a root kind and a path; it is Serializable so it can be stored or
 * passed in serialized form.
 */
package com.belnonex.hidrive.views.entity_view.screen.search.query

import java.io.Serializable

data class Source(val type : Type, val path : String) : Serializable {

    enum class Type {
        FILES, TEAM_FOLDER
    }
}
