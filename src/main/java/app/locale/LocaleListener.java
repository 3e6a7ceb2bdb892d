package app.locale;

import java.util.Locale;

/**
 * Interface used for locale change events.
 */
public interface LocaleListener
{
	
	/**
	 * Called when the locale has changed.
	 *
	 * @param locale
	 *     the new locale that has been set
	 */
	void onLocaleChanged ( Locale locale );
	
}
