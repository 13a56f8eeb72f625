package com.pr.ship.atwo.entity;

/**
 * A tool on the home grid: its icon and its title.
 */
public class ImgTitleModel {

    private final int img;
    private final String title;

    public ImgTitleModel(int img, String title) {
        this.img = img;
        this.title = title;
    }

    public int getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }
}
