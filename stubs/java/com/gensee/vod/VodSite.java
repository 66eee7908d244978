package com.gensee.vod;

/** Stand-in for the Gensee video SDK (not served by any registry): the app holds no video session here, so there is nothing to release. */
public class VodSite {

    public static void release() {
    }
}
