/*
 * Lets Glide load http and https Uri models. Each Uri is turned into its string form, wrapped in a
 * GlideUrl and passed, with the same size and options, to a GlideUrl loader. The Factory obtains
 * that loader from the MultiModelLoaderFactory, so whatever is registered for GlideUrl to
 * InputStream, such as HttpGlideUrlLoader, does the fetching.
 */
package app.loader;

import android.net.Uri;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public class UriLoader implements ModelLoader<Uri, InputStream>
{
	
	/**
	 * Matching is exact and case-sensitive, so a scheme written as "HTTP" is not accepted.
	 */
	private static final Set<String> SUPPORTED_SCHEMES = Collections
			.unmodifiableSet( new HashSet<String>( Arrays.asList( "http", "https" ) ) );
	
	private final ModelLoader<GlideUrl, InputStream> glideUrlLoader;
	
	public UriLoader( ModelLoader<GlideUrl, InputStream> glideUrlLoader )
	{
		this.glideUrlLoader = glideUrlLoader;
	}
	
	@Override
	public LoadData<InputStream> buildLoadData( Uri model, int width, int height, Options options )
	{
		GlideUrl url = new GlideUrl( model.toString() );
		return glideUrlLoader.buildLoadData( url, width, height, options );
	}
	
	/**
	 * Returns <code>true</code> for all uris with "http" and "https" schemes and <code>false</code> for all other uris.
	 */
	@Override
	public boolean handles( Uri model )
	{
		// A Uri without a scheme gives null here, and contains(null) on this set returns false, so
		// such a Uri is not handled.
		return SUPPORTED_SCHEMES.contains( model.getScheme() );
	}
	
	/**
	 * Factory for producing {@link UriLoader}s from a {@link MultiModelLoaderFactory}.
	 */
	public static class Factory implements ModelLoaderFactory<Uri, InputStream>
	{
		
		@Override
		public ModelLoader<Uri, InputStream> build( MultiModelLoaderFactory multiFactory )
		{
			return new UriLoader( multiFactory.build( GlideUrl.class, InputStream.class ) );
		}
		
		@Override
		public void teardown()
		{
			// Do nothing.
		}
		
	}
	
}
