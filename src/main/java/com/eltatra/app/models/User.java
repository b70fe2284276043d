/*
 * Plain mutable holder of the user's profile. DBHelper writes it field by field and reads it back
 * by column. A userId of 0 and null strings mark fields that were never set.
 */
package com.eltatra.app.models;

/**
 * The logged-in user as stored by DBHelper. contact is the phone number.
 */
public class User {
    /**
     * Stored in the INTEGER user_id column. Every other field maps to a TEXT column of the same
     * name.
     */
    private int userId;
    /**
     * A new field here also needs a column in DBHelper's create statement, its COLUMNS array,
     * createUser and getUser.
     */
    private String email, fname, lname, address, homeaddress, officeaddress, bio, zipcode, picture,
            contact, timezone;

    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getFname() { return fname; }
    public void setFname(String fname) { this.fname = fname; }
    public String getLname() { return lname; }
    public void setLname(String lname) { this.lname = lname; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getHomeaddress() { return homeaddress; }
    public void setHomeaddress(String homeaddress) { this.homeaddress = homeaddress; }
    public String getOfficeaddress() { return officeaddress; }
    public void setOfficeaddress(String officeaddress) { this.officeaddress = officeaddress; }
    public String getBio() { return bio; }
    public void setBio(String bio) { this.bio = bio; }
    public String getZipcode() { return zipcode; }
    public void setZipcode(String zipcode) { this.zipcode = zipcode; }
    public String getPicture() { return picture; }
    public void setPicture(String picture) { this.picture = picture; }
    public String getContact() { return contact; }
    public void setContact(String contact) { this.contact = contact; }
    public String getTimezone() { return timezone; }
    public void setTimezone(String timezone) { this.timezone = timezone; }
}
