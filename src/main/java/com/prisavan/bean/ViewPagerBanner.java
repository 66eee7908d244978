package com.prisavan.bean;

/** A banner: where it shows (position), its image, and the push that says where a tap goes. */
public class ViewPagerBanner {

    private String id;
    private String title;
    /**
     * The slot the banner belongs to, as text. It has the same fields and Push as an ad.
     */
    private String position;
    private String imgUrl;
    /**
     * May be null, and JumpParam then has no page id.
     */
    private ADMData.Push push;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPosition() {
        return position;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public ADMData.Push getPush() {
        return push;
    }
}
