/*
 * The profile one caller stores for the other. The database maps stored fields by these getter and
 * setter names, so renaming one breaks reading both sides' entries.
 */
package com.dravovik.videocalling.ui.Models;

/** What a caller shows of themself to the partner: stored in the database under the room. */
public class CallUserData {
    private String dpUrl;
    private String address;
    private String fullName;

    public String getDpUrl() {
        return dpUrl;
    }

    public void setDpUrl(String dpUrl) {
        this.dpUrl = dpUrl;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
