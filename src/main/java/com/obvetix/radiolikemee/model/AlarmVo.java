/*
 * Holds alarm scheduling values in boxed fields and passes them as a Parcelable. The values are a
 * one-time date-time string, a repeating hour and minute, day flags, two second counts and three
 * further strings. Setters fill the object, and toString renders every field with its name.
 * writeToParcel and the Parcel constructor convert it to and from a Parcel in one fixed order,
 * turning nulls into defaults on the way.
 */
package com.obvetix.radiolikemee.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AlarmVo implements Parcelable {

    /**
     * Every field is boxed and stays null until its setter runs or the object is unparceled.
     */
    private Boolean active;
    private String intentClassName;
    private String payload;
    private Long id;
    private String oneTimeIsoDatetime;
    private Integer repeatingHour;
    private Integer repeatingMinute;
    private Long dayOfWeekFlags;
    private Long preparationRunSecondsBeforeAlarm;
    private Long preparationNotificationSecondsBeforeAlarm;
    private String preparationRunIntentClassName;

    public AlarmVo() {
    }

    public Boolean getActive() {
        return active;
    }

    public Long getDayOfWeekFlags() {
        return dayOfWeekFlags;
    }

    public Long getId() {
        return id;
    }

    public Integer getRepeatingHour() {
        return repeatingHour;
    }

    public Integer getRepeatingMinute() {
        return repeatingMinute;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setDayOfWeekFlags(Long dayOfWeekFlags) {
        this.dayOfWeekFlags = dayOfWeekFlags;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIntentClassName(String intentClassName) {
        this.intentClassName = intentClassName;
    }

    public void setOneTimeIsoDatetime(String oneTimeIsoDatetime) {
        this.oneTimeIsoDatetime = oneTimeIsoDatetime;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setPreparationNotificationSecondsBeforeAlarm(Long preparationNotificationSecondsBeforeAlarm) {
        this.preparationNotificationSecondsBeforeAlarm = preparationNotificationSecondsBeforeAlarm;
    }

    public void setPreparationRunIntentClassName(String preparationRunIntentClassName) {
        this.preparationRunIntentClassName = preparationRunIntentClassName;
    }

    public void setPreparationRunSecondsBeforeAlarm(Long preparationRunSecondsBeforeAlarm) {
        this.preparationRunSecondsBeforeAlarm = preparationRunSecondsBeforeAlarm;
    }

    public void setRepeatingHour(Integer repeatingHour) {
        this.repeatingHour = repeatingHour;
    }

    public void setRepeatingMinute(Integer repeatingMinute) {
        this.repeatingMinute = repeatingMinute;
    }

    /**
     * Builds a one-line text with every field. Strings appear in single quotes with any single
     * quote doubled, while nulls and numbers appear bare.
     */
    @Override
    public String toString() {
        // For example, a payload of it's becomes 'it''s', and a null oneTimeIsoDatetime becomes
        // null with no quotes.
        return "{ "
                + "id="
                + id

                + ", active="
                + ((active == null) ? "null" : active.toString())

                + ", oneTimeIsoDatetime="
                + ((oneTimeIsoDatetime == null) ? "null" : "'" + oneTimeIsoDatetime.replace("'", "''") + "'")

                + ", repeatingHour="
                + repeatingHour

                + ", repeatingMinute="
                + repeatingMinute

                + ", dayOfWeekFlags="
                + dayOfWeekFlags

                + ", intentClassName = "
                + ((intentClassName == null) ? "null" : "'" + intentClassName.toString().replace("'", "''") + "'")

                + ", payload = "
                + ((payload == null) ? "null" : "'" + payload.toString().replace("'", "''") + "'")

                + ", preparationRunSecondsBeforeAlarm = "
                + ((preparationRunSecondsBeforeAlarm == null) ? "null" : preparationRunSecondsBeforeAlarm.toString())

                + ", preparationNotificationSecondsBeforeAlarm = "
                + ((preparationNotificationSecondsBeforeAlarm == null) ? "null" : preparationNotificationSecondsBeforeAlarm.toString())

                + ", preparationRunIntentClassName = "
                + ((preparationRunIntentClassName == null) ? "null" : "'" + preparationRunIntentClassName.toString().replace("'", "''") + "'")

                + " }";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor exactly. A null numeric field is
        // written as 0, so after a round trip it reads back as 0, not null.
        dest.writeLong(this.id == null ? 0L : this.id);
        // A null active is written as 0, just like false, so it reads back as false.
        dest.writeByte((byte)(Boolean.TRUE.equals(this.active) ? 1 : 0));
        dest.writeString(this.oneTimeIsoDatetime);
        // Example: repeatingHour null and repeatingMinute 30 are written as 0 and 30, so after a
        // round trip the object reports hour 0 and minute 30, with no trace that the hour was
        // unset.
        dest.writeInt(this.repeatingHour == null ? 0 : this.repeatingHour);
        dest.writeInt(this.repeatingMinute == null ? 0 : this.repeatingMinute);
        dest.writeLong(this.dayOfWeekFlags == null ? 0L : this.dayOfWeekFlags);
        dest.writeString(this.intentClassName);
        dest.writeString(this.payload);

        // The two second counts follow the two strings above, and their place here must match the
        // reads near the end of the Parcel constructor.
        dest.writeLong(this.preparationRunSecondsBeforeAlarm == null ? 0L : this.preparationRunSecondsBeforeAlarm);
        dest.writeLong(this.preparationNotificationSecondsBeforeAlarm == null ? 0L : this.preparationNotificationSecondsBeforeAlarm);
        dest.writeString(this.preparationRunIntentClassName);
    }

    /**
     * Rebuilds AlarmVo objects from a Parcel through the public Parcel constructor.
     */
    public static final Creator<AlarmVo> CREATOR = new Creator<AlarmVo>() {
        @Override
        public AlarmVo createFromParcel(Parcel source) {
            return new AlarmVo(source);
        }

        @Override
        public AlarmVo[] newArray(int size) {
            return new AlarmVo[size];
        }
    };

    /**
     * Reads the values in the order writeToParcel wrote them. Autoboxing wraps each primitive, so
     * after unparceling neither active nor any numeric field is ever null, while the strings may
     * still be.
     */
    public AlarmVo(Parcel source) {
        this.id = source.readLong();
        // Any nonzero byte counts as true, matching the 1 written for a true active.
        this.active = source.readByte() != 0;
        this.oneTimeIsoDatetime = source.readString();
        this.repeatingHour = source.readInt();
        this.repeatingMinute = source.readInt();
        // dayOfWeekFlags is read as a whole long, so every bit that was written survives.
        this.dayOfWeekFlags = source.readLong();
        this.intentClassName = source.readString();
        this.payload = source.readString();
        this.preparationRunSecondsBeforeAlarm = source.readLong();
        this.preparationNotificationSecondsBeforeAlarm = source.readLong();
        this.preparationRunIntentClassName = source.readString();
    }
}
