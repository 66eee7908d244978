package converter;

import com.google.gson.Gson;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.ViewPagerBanner;

/** An ad as a banner: the same id, title, position, image and push. */
public class BannerConverter {

    public static ViewPagerBanner toBanner(ADMData.ListBean ad) {
        Gson gson = new Gson();
        // Copies through JSON, so fields match by serialized name and any unmatched field keeps
        // its default.
        return gson.fromJson(gson.toJson(ad), ViewPagerBanner.class);
    }
}
