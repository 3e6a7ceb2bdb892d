// Stand-in for an SDK that no registry serves in the build's registry (PhotoView, com.github.chrisbanes.photoview): an ImageView for a
// zoomable photo; this stand-in shows the photo without zoom gestures.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    public PhotoView(Context context) { super(context); }

    public PhotoView(Context context, AttributeSet attrs) { super(context, attrs); }
}
