/*
 * Describes one uploaded image by id, image_name, image_url and date_time, all kept as strings.
 */
package com.tellanex.fractals.baseapp.Pojo;

public class UploadImage_pojo {

    String id, image_name, image_url, date_time;

    public UploadImage_pojo() {

    }

    /**
     * Assigns the four values in this order; image_url is stored as given, so nothing here checks
     * that it points at an existing file or that date_time has any particular format.
     */
    public UploadImage_pojo(String id, String image_name, String image_url, String date_time) {
        this.id = id;
        this.image_name = image_name;
        this.image_url = image_url;
        this.date_time = date_time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage_name() {
        return image_name;
    }

    public void setImage_name(String image_name) {
        this.image_name = image_name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }
}
