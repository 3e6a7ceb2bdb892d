/*
 * Gson type token that keeps the generic List<EPGEntry> type for deserialization.
 */
package app.media.browse

import com.obvetix.regiocastapi.model.EPGEntry
import com.google.gson.reflect.TypeToken

class EPGEntryListToken : TypeToken<List<EPGEntry>>()
