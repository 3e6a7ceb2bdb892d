/*
 * Reports a tap on the given image view, passed as the argument.
 */
package app.gesture;

import android.widget.ImageView;

public interface ImageTapListener
{
    void onImageTap(ImageView imageView);
}
