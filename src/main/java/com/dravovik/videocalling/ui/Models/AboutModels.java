/*
 * The app's billing settings as the server returns them. The Home screen reads the product id to
 * set up the subscription purchase.
 */
package com.dravovik.videocalling.ui.Models;

/** The app's settings from the server: the in-app billing licence key and the subscription's product id. */
public class AboutModels {
    private String inappLicense;
    private String inappProductID;

    public String getInappLicense() {
        return inappLicense;
    }

    public void setInappLicense(String inappLicense) {
        this.inappLicense = inappLicense;
    }

    public String getInappProductID() {
        return inappProductID;
    }

    public void setInappProductID(String inappProductID) {
        this.inappProductID = inappProductID;
    }
}
