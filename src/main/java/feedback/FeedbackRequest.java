/*
 * Immutable message whose seven text fields Gson writes under their serialized names. The attached
 * file is kept beside them and never goes into the JSON. Code that sends the request reads each
 * part through the getters.
 */
package feedback;

import com.google.gson.annotations.SerializedName;

import java.io.File;

/**
 * A message to the studio or the contact form: sender, subject, text, device and an optional file
 * (photo or voice recording).
 */
public class FeedbackRequest {

    @SerializedName("name")
    private final String name;

    @SerializedName("email")
    private final String email;

    @SerializedName("phone")
    private final String phone;

    @SerializedName("subject")
    private final String subject;

    @SerializedName("message")
    private final String message;

    @SerializedName("os")
    private final String os;

    @SerializedName("model")
    private final String model;

    /**
     * Transient, so Gson skips it when writing the body; the getter is the only way to reach the
     * file.
     */
    private final transient File file;

    /**
     * Takes every value as given, with no checks, so any of them may be null.
     */
    public FeedbackRequest(String name, String email, String phone, String subject, String message,
                           String os, String model, File file) {
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.subject = subject;
        this.message = message;
        this.os = os;
        this.model = model;
        this.file = file;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getSubject() {
        return subject;
    }

    public String getMessage() {
        return message;
    }

    public String getOs() {
        return os;
    }

    public String getModel() {
        return model;
    }

    public File getFile() {
        return file;
    }
}
