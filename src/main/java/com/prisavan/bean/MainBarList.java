package com.prisavan.bean;

/** A bottom bar entry: its icon selector, its title and the page type it opens. */
public class MainBarList {

    private int iconRes;
    private String title;
    private String type;

    public MainBarList(int iconRes, String title, int type) {
        this.iconRes = iconRes;
        this.title = title;
        // Held as text, the form the server's bar entries come in, so built and parsed entries
        // have the same type.
        this.type = String.valueOf(type);
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
