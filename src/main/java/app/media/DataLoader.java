package app.media;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

/**
 * Used to load data
 *
 * @param <T>
 *     data type
 */
public interface DataLoader<T> {
	
	/**
	 * This method loads data
	 *
	 * @param callback
	 *     callback which will be called with loaded data
	 * @param context
	 *     context
	 * @param filter
	 *     bundle containing values which can be used to filter
	 */
	void load(DataLoaderCallback<T> callback, Context context, Bundle filter);
	
	/**
	 * Used to deliver loaded data
	 *
	 * @param <T>
	 *     data type
	 */
	interface DataLoaderCallback<T> {
		
		/**
		 * This method is called when the data is loaded
		 *
		 * @param data
		 *     loaded data
		 */
		void onLoaded(List<T> data);
		
	}
	
}
