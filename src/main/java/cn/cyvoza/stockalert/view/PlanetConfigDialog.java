/*
 * Shows a promotional image dialog whose content and click behaviour depend on the type code given
 * to the constructor. Type -1 shows a bundled image with no close icon, and its two buttons either
 * dismiss the dialog or open a web page. Any other type loads an image URL from planet pop
 * configs, first from the Store cache and otherwise from SoguApi, which also refills the cache.
 * Some areas react only for certain types: the backdrop view dismisses for types 12 and 13, and
 * the image frame opens MyGuessActivity for type 10. showLoadding sizes and shows the window.
 */
package cn.cyvoza.stockalert.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.cyvoza.stockalert.Consts;
import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.PlanetConfigPop;
import cn.cyvoza.stockalert.db.Store;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.planet.KzStarWebActivity;
import cn.cyvoza.stockalert.planet.MyGuessActivity;
import cn.cyvoza.stockalert.setting.TokenInfo;
import cn.cyvoza.stockalert.util.DisplayUtils;

import com.bumptech.glide.Glide;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class PlanetConfigDialog extends Dialog{
    private View view;
    private View sure;
    private View fc_invoke;
    private ImageView iv_close;
    private ImageView iv_planet;
    private Context context;
    private int type ;
    private TestFrameLayout layout_planet;
    /**
     * Height-to-width factor for remote images; fcRatio plays the same role for the bundled type
     * -1 image.
     */
    private double mAspectRatio = 1.2;
    private int mImageWidth;
    private int mImageHeight;
    /**
     * Cached configs read at construction; null or empty triggers a network fetch.
     */
    private List<PlanetConfigPop.PlanetPops> content;
    private double fcRatio = 1.67;

    public PlanetConfigDialog(Context context,int type){
        super(context,R.style.HomeNewsDialog);
        setContentView(R.layout.layout_planet_dialog);
        this.context = context;
        this.type = type;
        layout_planet = (TestFrameLayout) findViewById(R.id.layout_planet);
        iv_planet = (ImageView) findViewById(R.id.iv_planet);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        view = findViewById(R.id.view);
        sure = findViewById(R.id.sure);
        fc_invoke = findViewById(R.id.fc_invoke);
        iv_close.setOnClickListener((v)-> goneLoadding());
        content = Store.getStore().getPlanetConfigs(context);

        if (type == -1){
            setFirstFcImage();
        } else {
            getImageInfo();
        }

        view.setOnClickListener((v)->{
            if (type == 12 || type == 13){
                goneLoadding();
            }
        });

        sure.setOnClickListener((v)->{
           if (type == -1){
               goneLoadding();
           }
        });

        fc_invoke.setOnClickListener((v)->{
            if (type == -1){
                // The address is the configured H5 host plus a question page path, with the
                // current token appended as a query parameter.
                KzStarWebActivity.Companion.invoke(context, Consts.getMh5Host()+"question/index.html?type=poster&token="+ TokenInfo.getInstance().get());
                goneLoadding();
            }
        });
        layout_planet.setOnClickListener((v)->{
            if (type == 10){
                context.startActivity(new Intent(context, MyGuessActivity.class));
            }
        });
    }

    private void setFirstFcImage(){
        iv_close.setVisibility(View.GONE);
        int screenWidth = DisplayUtils.getScreenWidth(context);
        // Example, if 110dp maps to 330px on a 1080px screen: width 1080 - 330 = 750px and height
        // 750 × 1.67 = 1252px after truncation, plus a 40dp bottom margin and a 7dp left margin.
        mImageWidth = screenWidth -  DisplayUtils.dip2px(context,110);
        mImageHeight = (int) ((double) mImageWidth * fcRatio);
        FrameLayout.LayoutParams para2;
        para2 = new FrameLayout.LayoutParams(mImageWidth, mImageHeight);
        para2.bottomMargin = DisplayUtils.dip2px(context, 40);
        para2.leftMargin = DisplayUtils.dip2px(context, 7);
        iv_planet.setLayoutParams(para2);
        iv_planet.setImageResource(R.drawable.icon_fc_pup);
    }


    private void getImageInfo(){
        iv_close.setVisibility(View.VISIBLE);
        if (content != null && content.size() > 0){
            setImageUrl(content);
        } else {
            // Subscribes on the io scheduler and delivers on the main thread, so the view updates
            // in setImageUrl run on the UI thread. Only the first PlanetConfigPop's content is
            // used. Errors are printed, and failed or empty responses leave the image unset.
            SoguApi.getApiService().getPlanetPop()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((response) -> {
                        if (response.isOk()) {
                            List<PlanetConfigPop> content = response.getPayload();
                            if (content != null && content.size() >0) {
                                PlanetConfigPop planetConfigPop = content.get(0);
                                if (planetConfigPop != null) {
                                    List<PlanetConfigPop.PlanetPops> planetPops = planetConfigPop.getContent();
                                    if (planetPops != null && planetPops.size() > 0) {
                                        setImageUrl(planetPops);
                                        // The list is saved only after it is shown, so a later
                                        // dialog reads it into content instead of fetching it
                                        // again.
                                        Store.getStore().savePlanetConfigs(context,planetPops);
                                    }
                                }
                            }
                        }
                    }, Throwable::printStackTrace);
        }
    }

    private void setImageUrl(List<PlanetConfigPop.PlanetPops> planetPops){
        String url = "";
        // When several entries share the type, the last one wins; with no match, url stays as
        // initialised.
        for (PlanetConfigPop.PlanetPops planetPop : planetPops){
            if (type == planetPop.getType()){
                url = planetPop.getUrl();
            }
        }
        int screenWidth = DisplayUtils.getScreenWidth(context);
        mImageWidth = screenWidth -  DisplayUtils.dip2px(context,110);
        // Remote images get an extra 50dp of height: at 750px wide, the height is 750 × 1.2 =
        // 900px plus 50dp.
        mImageHeight = (int) ((double) mImageWidth * mAspectRatio) +  DisplayUtils.dip2px(context,50);
        FrameLayout.LayoutParams para2;
        para2 = new FrameLayout.LayoutParams(mImageWidth, mImageHeight);
        iv_planet.setLayoutParams(para2);
        Glide.with(context)
                .load(url)
                .into(iv_planet);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void showLoadding() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.y= WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.CENTER);
        onWindowAttributesChanged(layoutParams);
        setCanceledOnTouchOutside(false);
        getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        show();
    }

    public  void goneLoadding(){
        if (isShowing())
            dismiss();
    }
}
