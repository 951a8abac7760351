/*
 * Backs a ViewPager with one image view per gallery picture, drawing each page's bitmap from the
 * repository by picture id. Callers replace the whole list through `pictures` or drop one picture
 * with `invalidateItem`. Both paths call `notifyDataSetChanged`, after which `getItemPosition`
 * tells the pager which existing pages to keep or destroy.
 */
package com.belnonex.hidrive.activity.gallero.gallery

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.dorrero.develop.scanbotlibrary.entity.GalleroPicture
import com.dorrero.develop.scanbotlibrary.repository.GalleroRepositoryFacade

class GalleroGalleryPagerAdapter(private val repositoryFacade: GalleroRepositoryFacade) : PagerAdapter() {

    /**
     * The getter hands out the adapter's own backing list rather than a copy.
     */
    var pictures: List<GalleroPicture>
        get() = pictureList
        set(value) {
            // The list is refilled in place because `getItemPosition` looks pictures up in this
            // same list.
            pictureList.clear()
            pictureList.addAll(value)
            notifyDataSetChanged()
        }
    val isNotEmpty
        get() = pictures.isNotEmpty()

    private val pictureList: MutableList<GalleroPicture> = mutableListOf()

    // region Overrides

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Each page's key object is the view itself, since `instantiateItem` returns the view.
        return view == obj
    }

    override fun getCount(): Int {
        return pictureList.size
    }

    override fun getItemPosition(obj: Any): Int {
        // Example: with pictures [A, B, C], removing B moves C's view to index 1, and B's view
        // gets POSITION_NONE, so the pager destroys it.
        if (obj is GalleroPictureItemView) {
            val index = pictureList.indexOf(obj.galleroPicture)
            return if (index > -1) index else POSITION_NONE
        }

        // Any object that is not a picture view falls back to the base class's default position.
        return super.getItemPosition(obj)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): ImageView {
        val imageView =
            GalleroPictureItemView(container.context, pictureList[position])
        // The bitmap is read on the calling thread each time a page is created.
        val bitmap = repositoryFacade.readModifiedBitmap(pictureList[position].id)
        imageView.setImageBitmap(bitmap)

        // PagerAdapter requires the view to be in the container before it is returned.
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    // endregion

    fun invalidateItem(id: Int) {
        // Matching is by id, and only the first match is removed. An unknown id leaves the list
        // unchanged and sends no notification.
        val index = pictureList.map { picture -> picture.id }.indexOf(id)
        if (index != -1) {
            pictureList.removeAt(index)
            notifyDataSetChanged()
        }
    }
}
