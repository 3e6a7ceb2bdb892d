/*
 * Reports a drag on an image view with its x and y values.
 */
package app.gesture;

import android.widget.ImageView;

public interface ImageDragListener
{
    void onImageDrag(ImageView imageView, float dragValueX, float dragValueY);
}
