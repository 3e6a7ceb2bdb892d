/*
 * Turns a GlideUrl into Glide load data that streams the address over HTTP through HttpUrlFetcher.
 * When a ModelCache is supplied, the model is first swapped for an equal one already seen. The
 * Factory owns one cache of 500 entries and hands it to every loader it builds, so those loaders
 * share the same lookups.
 */
package app.loader;

import com.bumptech.glide.load.data.HttpUrlFetcher;

import java.io.InputStream;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public class HttpGlideUrlLoader implements ModelLoader<GlideUrl, InputStream>
{
	
	/**
	 * Read in buildLoadData and passed to HttpUrlFetcher as its timeout; requests that never set
	 * it get 2500.
	 */
	public static final Option<Integer> TIMEOUT_OPTION = Option.memory("com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", 2500);
	
	private final ModelCache<GlideUrl, GlideUrl> modelCache;

	public HttpGlideUrlLoader(ModelCache<GlideUrl, GlideUrl> modelCache) {
		this.modelCache = modelCache;
	}

	@Override
	public boolean handles(GlideUrl model) {
		return true;
	}

	@Override
	public LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
		ModelCache<GlideUrl, GlideUrl> cache = modelCache;
		if (cache != null) {
			// Width and height are fixed at 0, so the lookup ignores the requested size. The first
			// GlideUrl seen is stored as its own value, and any later equal model is replaced by
			// that first instance. With a null cache this step is skipped.
			GlideUrl cachedUrl = cache.get(model, 0, 0);
			if (cachedUrl == null) {
				cache.put(model, 0, 0, model);
			} else {
				model = cachedUrl;
			}
		}
		int timeout = options.get(TIMEOUT_OPTION);
		return new LoadData<>(model, new HttpUrlFetcher(model, timeout));
	}
	
	/**
	 * Factory for {@link HttpGlideUrlLoader}s.
	 */
	public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream>
	{
		
		private final ModelCache<GlideUrl, GlideUrl> modelCache = new ModelCache<>(500);
		
		@Override
		public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
			return new HttpGlideUrlLoader(modelCache);
		}
		
		@Override
		public void teardown()
		{
			// Do nothing.
		}
		
	}
	
}
