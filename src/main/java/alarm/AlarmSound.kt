/*
 * Lists the bundled alarm sounds, pairing each mp3 file name with its raw resource id so code can
 * refer to a sound either way.
 */
package alarm

import de.regiocast.barbaradio.R

/**
 * fileName keeps the file's own casing, e.g. "Crunchy_fruehstueck.mp3" or "Cala_Ratjada.mp3",
 * while rawResId points at the matching raw resource, whose lowercased name carries leading
 * underscores.
 */
enum class AlarmSound(val fileName: String, val rawResId: Int) {
    _WAKE_UP_BABY("wake_up_baby.mp3", R.raw._wake_up_baby),
    __CRUNCHY_FRUEHSTUECK("Crunchy_fruehstueck.mp3", R.raw.__crunchy_fruehstueck),
    _STOESSCHEN("stoesschen.mp3", R.raw._stoesschen),
    _FALLBACK_NOTIFICATION("fallback_notification.mp3", R.raw._fallback_notification),
    _KIND_UEBT_FLOETE("kind_uebt_floete.mp3", R.raw._kind_uebt_floete),
    _OLLER_ALTA_WECKER("oller_alta_wecker.mp3", R.raw._oller_alta_wecker),
    _KIND_BRAUCHT_HILFE_DRINGEND("kind_braucht_hilfe_dringend.mp3", R.raw._kind_braucht_hilfe_dringend),
    _SOUND_OF_LANDLUFT("sound_of_landluft.mp3", R.raw._sound_of_landluft),
    _KAENNCHEN_CAFE_DEL_MAR("kaennchen_cafe_del_mar.mp3", R.raw._kaennchen_cafe_del_mar),
    _LENNY_MANTRA("lenny_mantra.mp3", R.raw._lenny_mantra),
    _ONE_NIGHT_IN_PARIS_MON_AMOUR("one_night_in_paris_mon_amour.mp3", R.raw._one_night_in_paris_mon_amour),
    _GUTEN_MORGEN_PROFIS("guten_morgen_profis.mp3", R.raw._guten_morgen_profis),
    _GUTEN_MORGEN_FORTGESCHRITTEN("guten_morgen_fortgeschritten.mp3", R.raw._guten_morgen_fortgeschritten),
    _GUTEN_MORGEN_ANFAENGER("guten_morgen_anfaenger.mp3", R.raw._guten_morgen_anfaenger),
    __CALA__RATJADA("Cala_Ratjada.mp3", R.raw.__cala__ratjada),

    /**
     * DEFAULT has the same fileName and rawResId as _FALLBACK_NOTIFICATION, so a search of
     * values() by either field finds _FALLBACK_NOTIFICATION first and never DEFAULT.
     */
    DEFAULT("fallback_notification.mp3", R.raw._fallback_notification)
}
