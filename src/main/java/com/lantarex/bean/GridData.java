package com.lantarex.bean;

/** One entry of the home page's entry grid: a name under an image. */
public class GridData {
    private String name;
    private int image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImage() {
        return image;
    }

    /** A drawable or mipmap resource id. */
    public void setImage(int image) {
        this.image = image;
    }
}
