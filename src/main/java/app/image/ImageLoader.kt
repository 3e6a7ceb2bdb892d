/*
 * Declares the image loads that screens request, each with a target view, a URL and a requested
 * width. get() creates a GlideImageLoader on first use and returns that same object afterwards.
 */
package app.image

import android.content.Context
import android.widget.ImageView

abstract class ImageLoader {
    abstract fun loadCover(context: Context, imageView: ImageView?, url: String?, cropWidth: Int, cropHeight: Int, placeholder: Int, width: Int)
    abstract fun loadSized(context: Context, imageView: ImageView?, url: String?, centerCrop: Boolean, width: Int)
    abstract fun loadBlurOrPlaceholder(context: Context, imageView: ImageView?, imageUrl: String?, useBlur: Boolean, placeholderResId: Int?, width: Int)
    abstract fun loadWithCorners(context: Context, imageView: ImageView?, url: String?, centerCrop: Boolean, placeholder: Int?, rounded: Boolean, cornerRadius: Int = 0, width: Int)
    abstract fun loadAvatar(context: Context, imageView: ImageView?, url: String?, centerCrop: Boolean, rounded: Boolean, cornerRadius: Int = 0, width: Int)
    /**
     * Center-crops and loads the URL through the subclass's loadSized, with no placeholder or
     * error image.
     */
    fun loadPlaceholder(context: Context, imageView: ImageView?, url: String?, width: Int) {
        loadSized(context, imageView, url, true, width)
    }
    abstract fun prefetch(context: Context?)

    companion object {
        private var instance: ImageLoader? = null

        @JvmStatic
        fun get(): ImageLoader = instance ?: GlideImageLoader().also { instance = it }
    }
}
