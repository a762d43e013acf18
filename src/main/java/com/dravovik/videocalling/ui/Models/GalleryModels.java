/*
 * A single gallery entry. The adapter shows the image, and the id goes to the delete request.
 */
package com.dravovik.videocalling.ui.Models;

/** One photo of the user's gallery: its id on the server and its image URL. */
public class GalleryModels {
    private String id;
    private String image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
