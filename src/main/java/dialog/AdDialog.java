/*
 * Steps through a list of ads with an index field. onCreate loads the ad at the index into a
 * single image view with Glide. The close button advances the index and reloads, and a tap on the
 * image acts on the ad currently shown. The list must hold at least one ad, since onCreate shows
 * the first one.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.JumpParam;
import com.prisavan.utils.AdRouter;
import com.prisavan_registaccountanttfw.R;

import java.util.List;

/** The page's modal ads, one after another: a tap records event "2" and routes the ad; close shows the next. */
public class AdDialog extends Dialog {

    private final List<ADMData.ListBean> list;
    private int index;

    public AdDialog(Context context, List<ADMData.ListBean> list) {
        super(context, R.style.dialog_style);
        this.list = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ad);
        ImageView image = findViewById(R.id.ad_iv);
        image.setOnClickListener(v -> {
            ADMData.ListBean ad = list.get(index);
            // The record gets the ad id, event "2", an empty string, the context and this class's
            // simple name.
            MainActivity.addAdRecord(ad.getId(), "2", "", getContext(), getClass().getSimpleName());
            if (ad.getPush() != null) {
                AdRouter.getInstance().route(getContext(), new JumpParam().setGtPush(ad.getPush().toString()));
            }
            // A tap ends the whole sequence, so the remaining ads are not shown.
            dismiss();
        });
        findViewById(R.id.ad_close_tv).setOnClickListener(v -> {
            // Pre-increment: with three ads, the first two closes move the index to 1 and then 2,
            // and the third close dismisses the dialog.
            if (++index < list.size()) {
                show(image);
            } else {
                dismiss();
            }
        });
        show(image);
    }

    private void show(ImageView image) {
        // The placeholder shows while each image loads, so the previous ad doesn't linger on
        // screen.
        Glide.with(getContext()).load(list.get(index).getImgUrl()).placeholder(R.drawable.ad_placeholder).into(image);
    }
}
