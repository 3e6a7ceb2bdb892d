/*
 * Builds Glide load data for MediaStore video URIs and reads the thumbnail through ThumbFetcher's
 * video fetcher. A load is produced only when the target size counts as a thumbnail size and the
 * options ask for frame -1 through VideoDecoder.TARGET_FRAME. In every other case buildLoadData
 * returns null, so this loader gives no data for the request.
 */
package app.loader;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;
import com.bumptech.glide.load.data.mediastore.ThumbFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

public class MediaStoreImageLoader implements ModelLoader<Uri, InputStream>
{
	
	private final Context context;
	
	public MediaStoreImageLoader( Context context )
	{
		// Only the application context is kept, so an activity passed in here is not retained by
		// the loader.
		this.context = context.getApplicationContext();
	}
	
	private boolean isOriginalSizeRequested( Options options )
	{
		Long originalSize = options.get( VideoDecoder.TARGET_FRAME );
		// The null check must come first, because an absent option gives null and unboxing it
		// would throw. Since the right side is a long literal, the comparison is numeric, so a
		// stored -1 matches.
		return originalSize != null && originalSize == -1L;
	}
	
	@Override
	public LoadData<InputStream> buildLoadData( Uri uri, int width, int height, Options options )
	{
		if( !MediaStoreUtil.isThumbnailSize( width, height ) || !isOriginalSizeRequested( options ) ) {
			return null;
		}
		// Keyed by the URI alone, so every request that passes the check above shares one cache
		// entry whatever its size.
		return new LoadData<>( new ObjectKey( uri ), ThumbFetcher.buildVideoFetcher( context, uri ) );
	}
	
	@Override
	public boolean handles( Uri uri )
	{
		return MediaStoreUtil.isMediaStoreVideoUri( uri );
	}
	
	/**
	 * Factory for loading {@link InputStream}s from MediaStore {@link Uri}s.
	 */
	public static class Factory implements ModelLoaderFactory<Uri, InputStream>
	{
		
		private final Context context;
		
		public Factory( Context context )
		{
			this.context = context;
		}
		
		@Override
		public ModelLoader<Uri, InputStream> build( MultiModelLoaderFactory unused )
		{
			return new MediaStoreImageLoader( context );
		}
		
		@Override
		public void teardown()
		{
			// Do nothing.
		}
		
	}
	
}
