/*
 * Holds the profile screen's values, all set at once by the ten-argument constructor. Only the
 * email has a setter, so changing any other value needs a new instance. Every string is stored as
 * given, with no checks, so any of them may be null or empty.
 */
package com.obvetix.radiolikemee.model;

/**
 * The profile as edited on the profile screen: title (gender value), names, contact, address,
 * birthday and the newsletter opt-in.
 */
public class ProfileData {

    private String prefix;

    private String firstName;

    private String lastName;

    private String email;

    private String phone;

    private String streetAndNo;

    private String zipCode;

    /**
     * Stored as text in whatever format the caller passes.
     */
    private String birthday;

    private String city;

    /**
     * The only field that is not a string, so unlike the others it cannot be null.
     */
    private boolean newsLetterOptIn;

    /**
     * Birthday comes before city among the arguments, and all nine strings share one type, so
     * swapping two of them still compiles.
     */
    public ProfileData(String prefix, String firstName, String lastName, String email, String phone,
                       String streetAndNo, String zipCode, String birthday, String city, boolean newsLetterOptIn) {
        this.prefix = prefix;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.phone = phone;
        this.streetAndNo = streetAndNo;
        this.zipCode = zipCode;
        this.birthday = birthday;
        this.city = city;
        this.newsLetterOptIn = newsLetterOptIn;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public String getStreetAndNo() {
        return streetAndNo;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCity() {
        return city;
    }

    public boolean isNewsLetterOptIn() {
        return newsLetterOptIn;
    }
}
