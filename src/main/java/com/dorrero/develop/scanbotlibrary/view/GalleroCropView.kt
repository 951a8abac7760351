/*
 * A RelativeLayout that inflates a crop layout with a polygon editor and a magnifier, shows a
 * bitmap with an editable polygon, and carries a pair of line lists alongside it. Callers set the
 * image with setResource, set lines and polygon with displayContour, and read both back through
 * contour. On saving, onSaveInstanceState packs the lines and polygon into a ContourBundle inside
 * SavedState. Lines travel as Line2DParcelable point pairs, converted by the companion helpers,
 * and onRestoreInstanceState feeds the restored values back through displayContour.
 */
package com.dorrero.develop.scanbotlibrary.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.Pair
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.dorrero.develop.scanbotlibrary.R
import com.dorrero.develop.scanbotlibrary.entity.SelectedContour
import io.gallero.sdk.core.contourdetector.Line2D
import io.gallero.sdk.ui.EditPolygonImageView
import io.gallero.sdk.ui.MagnifierView

class GalleroCropView : RelativeLayout {
    /**
     * Held only to be returned through contour and written to saved state; nothing in this view
     * draws these lines.
     */
    private var linesPair: Pair<List<Line2D?>, List<Line2D?>>? = null
    /**
     * The lookup runs on first use, which comes after a constructor has inflated the layout that
     * holds this id.
     */
    private val polygonView: EditPolygonImageView by lazy { findViewById<EditPolygonImageView>(R.id.polygonView) }
    private val magnifier: MagnifierView by lazy { findViewById<MagnifierView>(R.id.magnifier) }

    /**
     * Built anew on each read from the stored lines and the polygon view's current polygon, so it
     * includes the user's edits.
     */
    val contour: SelectedContour
        get() = SelectedContour(linesPair, polygonView.polygon)

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_gallero_crop, this, true)
    }
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.view_gallero_crop, this, true)
    }

    fun setEdgeColor(color: Int) {
        polygonView.setEdgeColor(color)
    }

    /**
     * The bitmap is set first, and then the polygon view is handed to the magnifier.
     */
    fun setResource(resource: Bitmap?) {
        polygonView.setImageBitmap(resource)
        magnifier.setupMagnifier(polygonView)
    }

    fun displayContour(contour: SelectedContour) {
        displayContour(contour.linesPair, contour.polygon)
    }

    /**
     * Lines are always replaced, even by null, but a null polygon leaves the displayed polygon
     * unchanged.
     */
    private fun displayContour(lines: Pair<List<Line2D?>, List<Line2D?>>?, polygon: List<PointF>?) {
        linesPair = lines
        polygon?.let { polygonView.polygon = it }
    }

    override fun onSaveInstanceState(): Parcelable? {
        // If the parent has no state, nothing of this view is saved either.
        val superState = super.onSaveInstanceState() ?: return null
        // Null entries are dropped, so a list [a, null, b] is saved as [a, b].
        val state: ContourBundle = ContourBundle(
            linesPair?.first?.filterNotNull(), linesPair?.second?.filterNotNull(), polygonView.polygon
        )
        val ss: SavedState = SavedState(superState)
        ss.state = state
        return ss
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // The cast assumes the state came from onSaveInstanceState here, and any other Parcelable
        // throws ClassCastException.
        val ss: SavedState = state as SavedState
        super.onRestoreInstanceState(ss.superState)
        // The current lines are kept unless both saved lists are present
        if (ss.state?.list != null && ss.state!!.list2 != null) {
            linesPair = Pair(
                ss.state!!.list!!,
                ss.state!!.list2!!
            )
        }
        // Without a bundle the polygon argument is null, so only the lines are passed on and the
        // shown polygon stays.
        displayContour(linesPair, if (ss.state != null) ss.state!!.polygon else null)
    }

    class SavedState : BaseSavedState {
        var state: ContourBundle? = null

        /**
         * Used by CREATOR, and it reads after the parent's fields in the order writeToParcel wrote
         * them.
         */
        private constructor(parcel: Parcel) : super(parcel) {
            // The saved bundle is read from the parcel and kept
            state = parcel.readParcelable(ContourBundle::class.java.classLoader)
        }

        constructor(superState: Parcelable) : super(superState)

        override fun writeToParcel(out: Parcel, flags: Int) {
            // The parent's fields go first so the parcel constructor can read them back before the
            // bundle.
            super.writeToParcel(out, flags)
            out.writeParcelable(state, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(parcel: Parcel): SavedState? {
                    return SavedState(parcel)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Reaches the converters between Line2D and Line2DParcelable through the companion object.
     */
    class ContourBundle(
        var list: List<Line2D>?,
        var list2: List<Line2D>?,
        var polygon: List<PointF>?
    ) :
        Parcelable {
        /**
         * The two line lists and then the polygon are written in a fixed order that the parcel
         * constructor reads in the same order.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeList(list?.let { convertListLine2DToListLine2DParcelable(it) })
            out.writeList(list2?.let { convertListLine2DToListLine2DParcelable(it) })
            out.writeList(polygon)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ContourBundle> =
                object : Parcelable.Creator<ContourBundle> {
                    override fun createFromParcel(parcel: Parcel): ContourBundle? {
                        return ContourBundle(parcel)
                    }

                    override fun newArray(size: Int): Array<ContourBundle?> {
                        return arrayOfNulls(size)
                    }
                }
        }

        constructor(parcel: Parcel) : this(null, null, null) {
            val list1: MutableList<Line2DParcelable> = mutableListOf()
            val list2: MutableList<Line2DParcelable> = mutableListOf()
            val polygon: MutableList<PointF> = mutableListOf()

            // Reads follow the write order, filling list1, list2 and then polygon.
            parcel.readList(list1, Line2D::class.java.classLoader)
            parcel.readList(list2, Line2D::class.java.classLoader)
            parcel.readList(polygon, PointF::class.java.classLoader)

            // The converter always returns a list, so a bundle built from a parcel has non-null
            // list and list2.
            this.list = convertListLine2DParcelableToListLine2D(list1)
            this.list2 = convertListLine2DParcelableToListLine2D(list2)
            this.polygon = polygon
        }
    }

    /**
     * Holds a line's two end points as PointF, so a line can be written to a parcel.
     */
    class Line2DParcelable(var point: PointF?, var point2: PointF?) : Parcelable {
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(point, flags)
            out.writeParcelable(point2, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Line2DParcelable> =
                object : Parcelable.Creator<Line2DParcelable> {
                    override fun createFromParcel(parcel: Parcel): Line2DParcelable? {
                        return Line2DParcelable(parcel)
                    }

                    override fun newArray(size: Int): Array<Line2DParcelable?> {
                        return arrayOfNulls(size)
                    }
                }
        }

        /**
         * Either point can be read back as null, and the converter then drops that line.
         */
        constructor(parcel: Parcel) : this(null, null) {
            val pointA = parcel.readParcelable<PointF>(PointF::class.java.classLoader)
            val pointB = parcel.readParcelable<PointF>(PointF::class.java.classLoader)

            this.point = pointA
            this.point2 = pointB
        }
    }

    companion object {
    /**
     * Order is kept and incomplete entries are skipped: three entries where one has a null point2
     * give two Line2D values.
     */
    private fun convertListLine2DParcelableToListLine2D(list: List<Line2DParcelable>): List<Line2D> {
        val new_list: MutableList<Line2D> = mutableListOf()

        list.forEach { l ->
            val a = l.point
            val b = l.point2

            if (a != null && b != null) {
                new_list.add(Line2D(a, b))
            }
        }

        return new_list
    }

    /**
     * One entry is created per line, with start becoming point and end becoming point2.
     */
    private fun convertListLine2DToListLine2DParcelable(list: List<Line2D>): List<Line2DParcelable> {
        val new_list: MutableList<Line2DParcelable> = mutableListOf()

        list.forEach { l ->
            new_list.add(Line2DParcelable(l.start, l.end))
        }

        return new_list
    }
    }
}
