package io.gallero.sdk.camera.autosnapping

/**
 * Takes a picture on its own once what it is given says the moment is right.
 */
interface IAutoSnappingController<T> {

    fun trySnap(parameter: T)

    interface Callback {
        /**
         * Called before an automatic snap; true means the callee handles it and no picture is taken.
         */
        fun onAutoSnapping(): Boolean

        companion object {
            @JvmField
            val NULL: Callback = object : Callback {
                override fun onAutoSnapping(): Boolean = false
            }
        }
    }
}
