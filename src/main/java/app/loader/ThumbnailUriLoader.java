/*
 * Builds Glide load data for MediaStore image URIs and reads the image thumbnail through
 * ThumbFetcher's image fetcher, but only when the requested width and height count as a thumbnail
 * size. Larger requests get null, so this loader yields no data for them.
 */
package app.loader;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;
import com.bumptech.glide.load.data.mediastore.ThumbFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

public class ThumbnailUriLoader implements ModelLoader<Uri, InputStream>
{
	
	private final Context context;
	
	public ThumbnailUriLoader( Context context )
	{
		this.context = context.getApplicationContext();
	}
	
	@Override
	public LoadData<InputStream> buildLoadData( Uri uri, int width, int height, Options options )
	{
		if( MediaStoreUtil.isThumbnailSize( width, height ) ) {
			// Keyed by the URI alone, so all thumbnail-sized requests for one image share a cache
			// entry.
			return new LoadData<>( new ObjectKey( uri ), ThumbFetcher.buildImageFetcher( context, uri ) );
		}
		return null;
	}
	
	@Override
	public boolean handles( Uri uri )
	{
		return MediaStoreUtil.isMediaStoreImageUri( uri );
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
			return new ThumbnailUriLoader( context );
		}
		
		@Override
		public void teardown()
		{
			// Do nothing.
		}
		
	}
	
}
