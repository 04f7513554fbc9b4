/*
 * Pairs a folder name with the list of photo paths it holds, as a plain mutable holder that checks
 * neither value.
 */
package com.alroro.gaurav.alroro.gallery;

import java.util.ArrayList;

public class PhotoFolder {

    String name;
    ArrayList<String> photos;

    public ArrayList<String> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<String> photos){
        this.photos = photos;
    }

    public void setName(String name){
        this.name = name;
    }

    public String getName(){
        return name;
    }
}
