package io.gallero.sdk.view

import android.animation.Animator
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View

/**
 * Shared helpers for saving and restoring view transforms, fitting images into views, and
 * animation listeners.
 */
object ViewTransformHelper {
  /**
   * Positions in the FloatArray that saveViewState stores in view.tag; they must match the order
   * of its floatArrayOf.
   */
  private const val INDEX_TRANSLATION_X = 0
  private const val INDEX_TRANSLATION_Y = 1
  private const val INDEX_SCALE_X = 2
  private const val INDEX_SCALE_Y = 3
  private const val INDEX_ROTATION = 4
  private const val INDEX_ALPHA = 5

  val defaultScale = 1f
  val defaultTranslation = 0f

  val fallbackScale = 1f
  val fallbackTranslation = 0f

  /**
   * Returning false from onCreateActionMode cancels the action mode, so views given this callback
   * show no selection or action mode menu.
   */
  var actionModeCallback: ActionMode.Callback = object : ActionMode.Callback {
    override fun onActionItemClicked(mode: ActionMode, item: MenuItem) = false
    override fun onCreateActionMode(mode: ActionMode, menu: Menu) = false
    override fun onDestroyActionMode(mode: ActionMode) = Unit
    override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = false
  }

  fun restoreViewState(view: View) {
    val tag = view.tag ?: return
    // A view with no tag is left unchanged. Any other tag type throws, and an array shorter than
    // six values fails on indexing.
    val values = (tag as? FloatArray) ?: throw IllegalStateException()

    view.translationX = values[INDEX_TRANSLATION_X]
    view.translationY = values[INDEX_TRANSLATION_Y]
    view.scaleX = values[INDEX_SCALE_X]
    view.scaleY = values[INDEX_SCALE_Y]
    view.rotation = values[INDEX_ROTATION]
    view.alpha = values[INDEX_ALPHA]
  }

  /**
   * The runnable runs once, just before the next draw, and the listener then removes itself.
   */
  fun runAfterPreDraw(view: View, runnable: Runnable) {
    view.viewTreeObserver.addOnPreDrawListener(OneShotPreDrawListener(runnable, view))
  }

  fun saveViewState(view: View) {
    // This replaces whatever view.tag held before.
    view.tag = floatArrayOf(
        view.translationX,
        view.translationY,
        view.scaleX,
        view.scaleY,
        view.rotation,
        view.alpha)
  }

  fun getVisibleRect(view: View): Rect {
    val rect = Rect()
    view.getGlobalVisibleRect(rect)
    return rect
  }

  /**
   * Computes the scale which required to scale the given bitmap to the [view]
   *
   * @param bitmap Bitmap that shall be used for scale computation
   * @param view View instance which shall be used for scale computation
   * @param rotation How much to rotate the bitmap by
   */
  fun fitScaleForBitmap(bitmap: Bitmap?, view: View, rotation: Float): Float {
    return if (bitmap == null) {
      fallbackScale
    } else {
      computeFitScale(view, rotation, RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()))
    }
  }

  /**
   * Computes the scale which required to scale the given drawable to the [view]
   *
   * @param drawable Drawable that shall be used for scale computation
   * @param view View instance which shall be used for scale computation
   * @param rotation How much to rotate the drawable by
   */
  fun fitScaleForDrawable(drawable: Drawable?, view: View, rotation: Float): Float {
    return if (drawable == null) {
      fallbackScale
    } else {
      val drawBounds = RectF(0f, 0f, drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())
      computeFitScale(view, rotation, drawBounds)
    }
  }

  /**
   * Computes the scale which required to scale the [imageBounds] to the [view]
   *
   * @param view View instance which shall be used for scale computation
   * @param rotation How much to rotate the image by
   * @param imageBounds Bounds of the image that shall be used (can be modified by this method)
   */
  @JvmStatic
  fun computeFitScale(view: View, rotation: Float, imageBounds: RectF): Float {
    // The target area is the content box: the view size minus padding on each side.
    val viewBounds = RectF(0f, 0f,
        view.width - (view.paddingLeft + view.paddingRight).toFloat(),
        view.height - (view.paddingBottom + view.paddingTop).toFloat())

    val matrix = Matrix()
    // Rotating about the image centre and mapping the rect turns imageBounds into the axis-aligned
    // box of the rotated image. Example: 100x50 at 90 degrees becomes 50x100.
    matrix.setRotate(rotation, imageBounds.centerX(), imageBounds.centerY())
    matrix.mapRect(imageBounds)
    matrix.reset()
    matrix.setRectToRect(imageBounds, viewBounds, Matrix.ScaleToFit.FILL)

    val values = FloatArray(9)
    matrix.getValues(values)

    // The smaller factor makes the whole image fit in both directions. Example: a 50x100 box in a
    // 300x400 area gives 6 and 4, so 4.
    return minOf(values[Matrix.MSCALE_X], values[Matrix.MSCALE_Y])
  }

  /**
   * Runs onceEnd at most once per start. Later end callbacks are ignored until onAnimationStart
   * clears the flag.
   */
  open class OnceAnimatorListener : Animator.AnimatorListener {
    private var handled = false
    override fun onAnimationEnd(animator: Animator) {
      if (handled) return
      onceEnd(animator)
      handled = true
    }

    override fun onAnimationRepeat(animator: Animator) = Unit
    override fun onAnimationCancel(animator: Animator) = Unit

    override fun onAnimationStart(animator: Animator) {
      handled = false
    }

    open fun onceEnd(animator: Animator) {}

  }

  /**
   * The layer type is read when the listener is built, so build it before changing the view's
   * layer type. The view uses a hardware layer while the animation runs.
   */
  class LayerTypeRestoreListener(private val view: View) : OnceAnimatorListener() {
    private val savedLayerType = view.layerType
    override fun onceEnd(animator: Animator) {
      view.setLayerType(savedLayerType, null)
    }

    override fun onAnimationStart(animator: Animator) {
      super.onAnimationStart(animator)
      view.setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }
  }
}
