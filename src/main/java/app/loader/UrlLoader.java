/*
 * Adapts java.net.URL models to Glide by wrapping each one in a GlideUrl and handing it to the
 * GlideUrl-to-InputStream loader that the Factory obtains from the MultiModelLoaderFactory. Width,
 * height and options pass through unchanged.
 */
package app.loader;

import java.io.InputStream;
import java.net.URL;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public class UrlLoader implements ModelLoader<URL, InputStream>
{
	
	private final ModelLoader<GlideUrl, InputStream> glideUrlLoader;
	
	public UrlLoader( ModelLoader<GlideUrl, InputStream> glideUrlLoader )
	{
		this.glideUrlLoader = glideUrlLoader;
	}
	
	@Override
	public LoadData<InputStream> buildLoadData( URL url, int width, int height, Options options )
	{
		return glideUrlLoader.buildLoadData( new GlideUrl( url ), width, height, options );
	}
	
	@Override
	public boolean handles( URL model )
	{
		// Accepts every URL whatever its protocol; the loader it delegates to does the actual
		// loading.
		return true;
	}
	
	/**
	 * Factory for producing {@link UrlLoader}s from a {@link MultiModelLoaderFactory}.
	 */
	public static class Factory implements ModelLoaderFactory<URL, InputStream>
	{
		
		@Override
		public ModelLoader<URL, InputStream> build( MultiModelLoaderFactory multiFactory )
		{
			return new UrlLoader( multiFactory.build( GlideUrl.class, InputStream.class ) );
		}
		
		@Override
		public void teardown()
		{
			// Do nothing.
		}
		
	}
	
}
