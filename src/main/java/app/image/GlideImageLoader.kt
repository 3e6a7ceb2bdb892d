/*
 * Loads remote images into image views with Glide in plain, center-cropped, rounded, blurred and
 * blurred-and-tinted forms, and clears Glide's caches on request. Every load first passes its URL
 * through withWidth, which swaps the query of a jpg or png URL for a width parameter. Each load
 * then caches the source data on disk and, in most paths, cross-fades the result in.
 * loadWithCorners and loadAvatar only choose among loadRounded, loadSized and
 * loadBlurOrPlaceholder. A null target view makes any load return without doing work.
 */
package app.image

import android.content.Context
import android.os.AsyncTask
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import de.regiocast.barbaradio.R
import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.ColorFilterTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import app.util.InputValidator

class GlideImageLoader : ImageLoader() {

    companion object {
        private val TAG: String = GlideImageLoader::class.java.simpleName
    }

    // For jpg/png URLs with a query, replaces the query by a width parameter
    private fun withWidth(url: String?, width: Int): String {
        // q is null when url is null and -1 when there is no query; in both cases the method falls
        // through to the last line.
        val q = url?.indexOf("?")
        if (q != null && q != -1) {
            var base = (url!!.substring(0, q + 1))
            // The three characters just before the question mark are taken as the extension: for
            // img/a.jpg?v=2 and width 300, base is img/a.jpg?, postfix is jpg, and the result is
            // img/a.jpg?w=300, so v=2 is dropped.
            val postfix = base.substring(base.length - 4, base.length - 1)
            if ((postfix == "jpg" || postfix == "png") && width != 0) {
                base += "w=$width"
                return base
            }
        }
        // Reached for a zero width, another extension or no query; a null url gives the text
        // "null" here, because toString is called on a nullable receiver.
        return url.toString()
    }

    private fun loadRounded(context: Context, imageView: ImageView?, url: String?, cornerRadius: Int, width: Int) {
        if (imageView == null) return
        // cornerRadius is a dimension resource id, not a pixel count; 0 selects the
        // round_corner_radius dimension, and either one is resolved to whole pixels.
        val radius = if (cornerRadius == 0) {
            context.resources.getDimensionPixelOffset(R.dimen.round_corner_radius)
        } else {
            context.resources.getDimensionPixelOffset(cornerRadius)
        }
        // Center-crops first so the rounded corners, drawn on all four corners with zero margin,
        // sit at the edges of the cropped image; DATA keeps the downloaded source on disk.
        Glide.with(context).load(withWidth(url, width)).apply(RequestOptions.bitmapTransform(MultiTransformation(CenterCrop(),
            RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.ALL)
        )).diskCacheStrategy(DiskCacheStrategy.DATA)).transition(DrawableTransitionOptions.withCrossFade()).into(imageView)
    }

    override fun loadSized(context: Context, imageView: ImageView?, url: String?, centerCrop: Boolean, width: Int) {
        if (imageView == null) return
        // The two branches differ only in the center-crop transform; both cache source data and
        // cross-fade in.
        if (centerCrop) {
            Glide.with(context).load(withWidth(url, width)).apply(RequestOptions.centerCropTransform().diskCacheStrategy(DiskCacheStrategy.DATA)).transition(DrawableTransitionOptions.withCrossFade()).into(imageView)
        } else {
            Glide.with(context).load(withWidth(url, width)).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA)).transition(DrawableTransitionOptions.withCrossFade()).into(imageView)
        }
    }

    override fun loadBlurOrPlaceholder(context: Context, imageView: ImageView?, imageUrl: String?, useBlur: Boolean, placeholderResId: Int?, width: Int) {
        // Without a placeholder id nothing is loaded, and the view keeps whatever it already
        // showed.
        if (imageView == null || placeholderResId == null) return
        // An IllegalStateException thrown while starting either request is swallowed, which leaves
        // the view unchanged.
        try {
            if (useBlur) {
                Glide.with(context)
                    .load(withWidth(imageUrl, width))
                    .apply(RequestOptions
                        .bitmapTransform(BlurTransformation())
                        .error(placeholderResId)
                        .placeholder(placeholderResId)
                        .diskCacheStrategy(DiskCacheStrategy.DATA))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView)
            } else {
                // Unlike the blurred branch, this one has no cross-fade transition.
                Glide
                    .with(context)
                    .load(withWidth(imageUrl, width))
                    .apply(RequestOptions
                        .diskCacheStrategyOf(DiskCacheStrategy.DATA)
                        .error(placeholderResId)
                        .placeholder(placeholderResId)).into(imageView)
            }
        } catch (e: IllegalStateException) {
        }
    }

    override fun loadWithCorners(context: Context, imageView: ImageView?, url: String?, centerCrop: Boolean, placeholder: Int?, rounded: Boolean, cornerRadius: Int, width: Int) {
        if (rounded) {
            // The rounded path always center-crops and ignores placeholder; withWidth runs here
            // and again inside, which gives the same result because img/a.jpg?w=300 maps back to
            // img/a.jpg?w=300.
            loadRounded(context, imageView, withWidth(url, width), cornerRadius, width)
        } else {
            // centerCrop true gives a center-cropped image; otherwise the placeholder load is used without blur.
            if (centerCrop) {
                // This path ignores placeholder, so no image is shown while loading or on error.
                loadSized(context, imageView, withWidth(url, width), true, width)
            } else {
                // Blur is off here, and a null placeholder turns this call into a no-op.
                loadBlurOrPlaceholder(context, imageView, withWidth(url, width), false, placeholder, width)
            }
        }
    }

    override fun loadAvatar(context: Context, imageView: ImageView?, url: String?, centerCrop: Boolean, rounded: Boolean, cornerRadius: Int, width: Int) {
        if (rounded) {
            loadRounded(context, imageView, withWidth(url, width), cornerRadius, width)
        } else {
                // Uses the base-class helper, which center-crops and shows no placeholder.
                loadPlaceholder(context, imageView, withWidth(url, width), width)
        }
    }

    override fun loadCover(context: Context, imageView: ImageView?, url: String?, cropWidth: Int, cropHeight: Int, placeholder: Int, width: Int) {
        if (imageView == null) return
        // cropWidth and cropHeight become BlurTransformation's two int arguments, its radius and
        // sampling; the blurred bitmap is then tinted with playerCoverMask, and placeholder covers
        // both loading and error.
        Glide
            .with(context)
            .load(withWidth(url, width))
            .apply(RequestOptions()
                .transform(BlurTransformation(cropWidth, cropHeight), ColorFilterTransformation(
                    ContextCompat.getColor(context, R.color.playerCoverMask)))
                .error(placeholder)
                .placeholder(placeholder)
                .diskCacheStrategy(DiskCacheStrategy.DATA))
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView)
    }

    override fun prefetch(context: Context?) {
        if (context == null) return
        // Rather than fetching anything, this starts a task that clears Glide's disk cache and
        // then its memory cache.
        CacheClearTask(context).execute()
    }

    class CacheClearTask(context: Context) : AsyncTask<Void?, Void?, Int?>() {
        /**
         * Keeps the application context so that a running task does not hold on to the caller's
         * activity.
         */
        private val appContext: Context = context.applicationContext

        override fun doInBackground(vararg voids: Void?): Int? {
            // Runs on the background thread, because Glide requires the disk cache to be cleared
            // off the main thread.
            Glide.get(appContext).clearDiskCache()
            return 1
        }

        override fun onPostExecute(result: Int?) {
            // Runs after the disk step, on the main thread, which is where Glide requires
            // clearMemory to be called.
            Glide.get(appContext).clearMemory()
        }
    }
}
