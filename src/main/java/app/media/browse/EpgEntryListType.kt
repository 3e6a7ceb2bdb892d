/*
 * This TypeToken subclass keeps the List<EPGEntry> generic type at runtime so Gson can deserialize
 * a JSON array into EPG entries.
 */
package app.media.browse

import com.obvetix.regiocastapi.model.EPGEntry
import com.google.gson.reflect.TypeToken

class EpgEntryListType : TypeToken<List<EPGEntry>>()
