/*
 * Static helper that turns a profile's gender string into a Gender through
 * Gender.Companion.fromValue; it cannot be instantiated.
 */
package mapping;

import app.api.model.Profile;

import com.obvetix.radiolikemee.commons.Gender;

/** Reads the gender stored in a profile (its Gender value, e.g. "female"); null when unset or unknown. */
public final class GenderMapper {

    private GenderMapper() {
    }

    public static Gender fromProfile(Profile profile) {
        return profile != null ? Gender.Companion.fromValue(profile.getGender()) : null;
    }
}
