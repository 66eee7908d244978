package com.prisavan.bean;

/** A practice module: its number and its name. */
public class DoExercise {

    /**
     * Zero when the response leaves it out.
     */
    private int id;
    private String module;

    public int getId() {
        return id;
    }

    public String getModule() {
        return module;
    }
}
