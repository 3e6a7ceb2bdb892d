// Stand-in for an SDK that no registry serves (Kommunicate/Applozic chat): a chat user.
package com.applozic.mobicomkit.api.account.user;

public class User {
    private String userId;
    private String displayName;
    private String email;
    private String contactNumber;

    public String getUserId() { return userId; }

    public void setUserId(String userId) { this.userId = userId; }

    public String getDisplayName() { return displayName; }

    public void setDisplayName(String displayName) { this.displayName = displayName; }

    public String getEmail() { return email; }

    public void setEmail(String email) { this.email = email; }

    public String getContactNumber() { return contactNumber; }

    public void setContactNumber(String contactNumber) { this.contactNumber = contactNumber; }
}
