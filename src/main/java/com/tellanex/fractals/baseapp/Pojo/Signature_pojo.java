/*
 * Holds one string, thumbnail, named like the key DrawingActivity stores its Base64 PNG signature
 * under.
 */
package com.tellanex.fractals.baseapp.Pojo;

public class Signature_pojo {

    String thumbnail;

    public Signature_pojo() {

    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
