/*
 * Holds a material's title and url as Gson reads them, both as text.
 */
package com.prisavan.bean;

/** A study material file. */
public class StudyData {

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
