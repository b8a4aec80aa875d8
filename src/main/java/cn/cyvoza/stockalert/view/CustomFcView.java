/*
 * Scatters one round, tappable ball view for each list item at random spots inside a given area,
 * keeping the balls apart, and lets the user collect each ball. fitData clears the old layout and
 * picks positions on a background executor. It re-rolls random margins until each new center is
 * far enough from the earlier ones, then moves to the UI thread to add the views, but only if no
 * newer fitData call has started. A tap calls the remote getUserFc endpoint; an ok result or an
 * error both fly the ball upward with a sound, and when the last ball is gone the fragment is
 * asked for more records. The skin bean supplies the ball image, which Glide loads when a ball is
 * created and again whenever the skin changes.
 */
package cn.cyvoza.stockalert.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.cyvoza.stockalert.R;
import cn.cyvoza.stockalert.bean.ActiveFcInfo;
import cn.cyvoza.stockalert.bean.PlanetSkinBean;
import cn.cyvoza.stockalert.net.SoguApi;
import cn.cyvoza.stockalert.planet.KzStarFragment;
import cn.cyvoza.stockalert.thread.FastExecutors;
import cn.cyvoza.stockalert.util.ActivityUtil;
import cn.cyvoza.stockalert.util.DisplayUtils;
import cn.cyvoza.stockalert.util.PlayLocalAudioUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Must be created with an Activity context, because fitData and the collect animation cast context
 * to Activity.
 */
public class CustomFcView extends RelativeLayout {

    /**
     * Side length in pixels of the square a ball occupies, from 45 dp; it is also subtracted from
     * the area size so a ball's box stays inside the area.
     */
    private int normal;
    /**
     * Half of normal; added to a ball's margins to get its center point.
     */
    private int pathNormal;
    /**
     * Diagonal of the normal-sized square, sqrt(2·normal²), cast down to int; two centers must be
     * farther apart than this for a new position to be accepted.
     */
    private int diameter;
    private int radius;
    /**
     * Positions from the latest fitData run that got through, copied in on the UI thread; index i
     * matches ball i and list item i.
     */
    List<CusRect> rects = new ArrayList<>();
    /**
     * Ball views created on the UI thread, in list order; setPlanetSkinBean reloads the image of
     * every view held here.
     */
    List<FcItemView> balls = new ArrayList<>();
    /**
     * Counts fitData calls; each run captures its own number, and its UI step goes ahead only if
     * no later call has raised this counter in the meantime.
     */
    private int fitGeneration;
    /**
     * Skin whose content gives Glide the ball image to load; while it is null, no image is loaded
     * into the balls.
     */
    PlanetSkinBean planetSkinBean;

    /**
     * Used for Glide, toasts, audio and the Activity casts; all three constructors set it before
     * initData runs.
     */
    Context context;
    public CustomFcView(Context context) {
        super(context);
        this.context = context;
        initData();
    }

    public CustomFcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initData();
    }

    public CustomFcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initData();
    }

    /**
     * Derives every size from 45 dp. Example: if dip2px returns 90, pathNormal is 45, diameter is
     * (int) sqrt(2·8100) = (int) 127.28 = 127, and radius is 63.
     */
    private void initData() {
        normal = DisplayUtils.dip2px(context, 45);
        pathNormal = normal/2;
        diameter = (int) Math.sqrt(2 * Math.pow(normal, 2));
        radius = diameter / 2;
    }

    /**
     * Rebuilds the balls for list. It must run on the UI thread because it removes views at once.
     * Positions are pixel margins within screenWidth by screenHeight, while fragment and height
     * are only passed on to the collect flow, where height adds to the upward flight distance. A
     * null or empty list returns early, after the old state has been cleared.
     */
    public void fitData(final List<ActiveFcInfo> list, final int screenWidth, final int screenHeight, KzStarFragment fragment, final int height) {
        this.removeAllViews();
        // Captured by the background task so that a result from an older call can be recognised
        // and dropped.
        final int generation = ++fitGeneration;

        // Both lists come from field initialisers, so they are cleared here, before the empty-list
        // return, leaving no old positions or views behind.
        if (rects != null || balls != null) {
            rects.clear();
            balls.clear();
        }

        // A null or empty list leaves the view empty and starts no background work.
        if (list==null||list.size()<=0)
            return;

        // Placement runs off the UI thread because the re-roll loops may take many tries; list,
        // the sizes and generation are captured as finals.
        FastExecutors.execute(() -> {
            // This local list shadows the field, so the worker never touches state the UI thread
            // reads; it is handed over only inside the runOnUiThread block.
            List<CusRect> rects = new ArrayList<>();

            // Exactly one position is appended per list item, in order, so rects index i is always
            // the slot for list item i.
            for (int i = 0; i < list.size(); i++) {
                Random random = new Random();
                // Range for the left margin: area width minus one ball and 10 px. Example: width
                // 1080 and normal 90 give 980, so lm falls in 0..979. Random.nextInt needs a
                // positive bound, so the area must be wider than normal + 10.
                int dmX = (screenWidth - normal - 10) >= 0 ? (screenWidth - normal - 10) : 0;
                int lm = random.nextInt(dmX);

                Random random2 = new Random();
                // Same bound for the top margin against the area height; the area must be taller
                // than normal + 10 for nextInt to accept it.
                int dmY = (screenHeight - normal - 10) >= 0 ? (screenHeight - normal - 10) : 0;
                int tm = random2.nextInt(dmY);

                // re-roll the position until the new ball's center is farther than one diameter from every placed ball
                if (rects.size() > 0) {
                    // Each branch handles one exact count of balls already placed and tests the
                    // candidate against every one of them; the counts 1 to 11 have branches.
                    if (rects.size() == 1) {

                        // Center of the first placed ball: its margins plus half the box side.
                        int cx0 = rects.get(0).getLm() + pathNormal;
                        int cy0 = rects.get(0).getTm() + pathNormal;

                        // Center of the candidate, computed the same way so that center is
                        // compared with center.
                        int cx1 = lm + pathNormal;
                        int cy1 = tm + pathNormal;
                        int index1 = 0;
                        // Euclidean distance between centers; a distance exactly equal to diameter
                        // still counts as too close. Example with diameter 127: centers (100,100)
                        // and (190,190) are about 127.28 apart and pass, while (100,100) and
                        // (180,190), about 120.42 apart, force a re-roll.
                        while (Math.sqrt(Math.pow(cx1 - cx0, 2) + Math.pow(cy1 - cy0, 2)) <= diameter) {
                            // Each re-roll draws from the same ranges as the first roll when those
                            // are positive, with a fresh Random each time.
                            lm = new Random().nextInt(screenWidth - normal - 10);
                            tm = new Random().nextInt(screenHeight - normal - 10);

                            cx1 = lm + pathNormal;
                            cy1 = tm + pathNormal;
                            // Counts attempts only for the log line below.
                            index1++;
                        }

                        // Logs how many re-rolls this ball needed, at error level under the tag
                        // TAG.
                        Log.e("TAG", "index1  ==" + index1);

                    } else if (rects.size() == 2) {
                        // With two balls placed, the candidate must clear both centers; the OR in
                        // the loop keeps re-rolling while it is near either one.
                        int cx0 = rects.get(0).getLm() + pathNormal;
                        int cy0 = rects.get(0).getTm() + pathNormal;

                        int cx01 = rects.get(1).getLm() + pathNormal;
                        int cy01 = rects.get(1).getTm() + pathNormal;

                        int cx1 = lm + pathNormal;
                        int cy1 = tm + pathNormal;

                        int index2 = 0;
                        while (Math.sqrt(Math.pow(cx1 - cx0, 2) + Math.pow(cy1 - cy0, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx01, 2) + Math.pow(cy1 - cy01, 2)) <= diameter) {
                            lm = new Random().nextInt(screenWidth - normal - 10);
                            tm = new Random().nextInt(screenHeight - normal - 10);
                            cx1 = lm + pathNormal;
                            cy1 = tm + pathNormal;
                            index2++;
                        }

                        Log.e("TAG", "index2  ==" + index2);
                    } else if (rects.size() == 3) {
                        // Same test against three placed centers, indices 0 to 2.
                        int cx0 = rects.get(0).getLm() + pathNormal;
                        int cy0 = rects.get(0).getTm() + pathNormal;

                        int cx01 = rects.get(1).getLm() + pathNormal;
                        int cy01 = rects.get(1).getTm() + pathNormal;

                        int cx011 = rects.get(2).getLm() + pathNormal;
                        int cy011 = rects.get(2).getTm() + pathNormal;

                        int cx1 = lm + pathNormal;
                        int cy1 = tm + pathNormal;

                        int index3 = 0;
                        // The loop has no attempt limit; it ends only once a roll lands more than
                        // one diameter from all three centers.
                        while (Math.sqrt(Math.pow(cx1 - cx0, 2) + Math.pow(cy1 - cy0, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx01, 2) + Math.pow(cy1 - cy01, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx011, 2) + Math.pow(cy1 - cy011, 2)) <= diameter) {
                            lm = new Random().nextInt(screenWidth - normal - 10);
                            tm = new Random().nextInt(screenHeight - normal - 10);
                            cx1 = lm + pathNormal;
                            cy1 = tm + pathNormal;
                            index3++;
                        }

                        Log.e("TAG", "index3  ==" + index3);
                    } else if (rects.size() == 4) {
                        // Four placed centers, indices 0 to 3.
                        int cx0 = rects.get(0).getLm() + pathNormal;
                        int cy0 = rects.get(0).getTm() + pathNormal;

                        int cx01 = rects.get(1).getLm() + pathNormal;
                        int cy01 = rects.get(1).getTm() + pathNormal;

                        int cx011 = rects.get(2).getLm() + pathNormal;
                        int cy011 = rects.get(2).getTm() + pathNormal;

                        int cx0111 = rects.get(3).getLm() + pathNormal;
                        int cy0111 = rects.get(3).getTm() + pathNormal;

                        int cx1 = lm + pathNormal;
                        int cy1 = tm + pathNormal;

                        int index4 = 0;
                        while (Math.sqrt(Math.pow(cx1 - cx0, 2) + Math.pow(cy1 - cy0, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx01, 2) + Math.pow(cy1 - cy01, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx011, 2) + Math.pow(cy1 - cy011, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx0111, 2) + Math.pow(cy1 - cy0111, 2)) <= diameter) {
                            lm = new Random().nextInt(screenWidth - normal - 10);
                            tm = new Random().nextInt(screenHeight - normal - 10);
                            cx1 = lm + pathNormal;
                            cy1 = tm + pathNormal;
                            index4++;
                        }

                        Log.e("TAG", "index4  ==" + index4);
                    } else if (rects.size() == 5) {
                        // Five placed centers; as the area fills, fewer rolls clear all of them,
                        // so the logged count tends to rise.
                        int cx0 = rects.get(0).getLm() + pathNormal;
                        int cy0 = rects.get(0).getTm() + pathNormal;

                        int cx01 = rects.get(1).getLm() + pathNormal;
                        int cy01 = rects.get(1).getTm() + pathNormal;

                        int cx011 = rects.get(2).getLm() + pathNormal;
                        int cy011 = rects.get(2).getTm() + pathNormal;

                        int cx0111 = rects.get(3).getLm() + pathNormal;
                        int cy0111 = rects.get(3).getTm() + pathNormal;

                        int cx01111 = rects.get(4).getLm() + pathNormal;
                        int cy01111 = rects.get(4).getTm() + pathNormal;

                        int cx1 = lm + pathNormal;
                        int cy1 = tm + pathNormal;

                        int index5 = 0;
                        while (Math.sqrt(Math.pow(cx1 - cx0, 2) + Math.pow(cy1 - cy0, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx01, 2) + Math.pow(cy1 - cy01, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx011, 2) + Math.pow(cy1 - cy011, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx0111, 2) + Math.pow(cy1 - cy0111, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx01111, 2) + Math.pow(cy1 - cy01111, 2)) <= diameter) {
                            lm = new Random().nextInt(screenWidth - normal - 10);
                            tm = new Random().nextInt(screenHeight - normal - 10);
                            cx1 = lm + pathNormal;
                            cy1 = tm + pathNormal;
                            index5++;
                        }

                        Log.e("TAG", "index5  ==" + index5);
                    } else if (rects.size() == 6) {
                        // Six placed centers, indices 0 to 5.
                        int cx0 = rects.get(0).getLm() + pathNormal;
                        int cy0 = rects.get(0).getTm() + pathNormal;

                        int cx01 = rects.get(1).getLm() + pathNormal;
                        int cy01 = rects.get(1).getTm() + pathNormal;

                        int cx011 = rects.get(2).getLm() + pathNormal;
                        int cy011 = rects.get(2).getTm() + pathNormal;

                        int cx0111 = rects.get(3).getLm() + pathNormal;
                        int cy0111 = rects.get(3).getTm() + pathNormal;

                        int cx01111 = rects.get(4).getLm() + pathNormal;
                        int cy01111 = rects.get(4).getTm() + pathNormal;

                        int cx011111 = rects.get(5).getLm() + pathNormal;
                        int cy011111 = rects.get(5).getTm() + pathNormal;

                        int cx1 = lm + pathNormal;
                        int cy1 = tm + pathNormal;

                        int index6 = 0;
                        while (Math.sqrt(Math.pow(cx1 - cx0, 2) + Math.pow(cy1 - cy0, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx01, 2) + Math.pow(cy1 - cy01, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx011, 2) + Math.pow(cy1 - cy011, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx0111, 2) + Math.pow(cy1 - cy0111, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx01111, 2) + Math.pow(cy1 - cy01111, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx011111, 2) + Math.pow(cy1 - cy011111, 2)) <= diameter) {
                            lm = new Random().nextInt(screenWidth - normal - 10);
                            tm = new Random().nextInt(screenHeight - normal - 10);
                            cx1 = lm + pathNormal;
                            cy1 = tm + pathNormal;
                            index6++;
                        }

                        Log.e("TAG", "index6  ==" + index6);
                    } else if (rects.size() == 7) {
                        // Seven placed centers, indices 0 to 6.
                        int cx0 = rects.get(0).getLm() + pathNormal;
                        int cy0 = rects.get(0).getTm() + pathNormal;

                        int cx01 = rects.get(1).getLm() + pathNormal;
                        int cy01 = rects.get(1).getTm() + pathNormal;

                        int cx011 = rects.get(2).getLm() + pathNormal;
                        int cy011 = rects.get(2).getTm() + pathNormal;

                        int cx0111 = rects.get(3).getLm() + pathNormal;
                        int cy0111 = rects.get(3).getTm() + pathNormal;

                        int cx01111 = rects.get(4).getLm() + pathNormal;
                        int cy01111 = rects.get(4).getTm() + pathNormal;

                        int cx011111 = rects.get(5).getLm() + pathNormal;
                        int cy011111 = rects.get(5).getTm() + pathNormal;

                        int cx0111111 = rects.get(6).getLm() + pathNormal;
                        int cy0111111 = rects.get(6).getTm() + pathNormal;

                        int cx1 = lm + pathNormal;
                        int cy1 = tm + pathNormal;

                        int index7 = 0;
                        while (Math.sqrt(Math.pow(cx1 - cx0, 2) + Math.pow(cy1 - cy0, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx01, 2) + Math.pow(cy1 - cy01, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx011, 2) + Math.pow(cy1 - cy011, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx0111, 2) + Math.pow(cy1 - cy0111, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx01111, 2) + Math.pow(cy1 - cy01111, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx011111, 2) + Math.pow(cy1 - cy011111, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx0111111, 2) + Math.pow(cy1 - cy0111111, 2)) <= diameter) {
                            lm = new Random().nextInt(screenWidth - normal - 10);
                            tm = new Random().nextInt(screenHeight - normal - 10);
                            cx1 = lm + pathNormal;
                            cy1 = tm + pathNormal;
                            index7++;
                        }

                        Log.e("TAG", "index7  ==" + index7);

                    } else if (rects.size() == 8) {
                        // Eight placed centers, indices 0 to 7.
                        int cx0 = rects.get(0).getLm() + pathNormal;
                        int cy0 = rects.get(0).getTm() + pathNormal;

                        int cx01 = rects.get(1).getLm() + pathNormal;
                        int cy01 = rects.get(1).getTm() + pathNormal;

                        int cx011 = rects.get(2).getLm() + pathNormal;
                        int cy011 = rects.get(2).getTm() + pathNormal;

                        int cx0111 = rects.get(3).getLm() + pathNormal;
                        int cy0111 = rects.get(3).getTm() + pathNormal;

                        int cx01111 = rects.get(4).getLm() + pathNormal;
                        int cy01111 = rects.get(4).getTm() + pathNormal;

                        int cx011111 = rects.get(5).getLm() + pathNormal;
                        int cy011111 = rects.get(5).getTm() + pathNormal;

                        int cx0111111 = rects.get(6).getLm() + pathNormal;
                        int cy0111111 = rects.get(6).getTm() + pathNormal;

                        int cx01111111 = rects.get(7).getLm() + pathNormal;
                        int cy01111111 = rects.get(7).getTm() + pathNormal;

                        int cx1 = lm + pathNormal;
                        int cy1 = tm + pathNormal;

                        int index8 = 0;
                        while (Math.sqrt(Math.pow(cx1 - cx0, 2) + Math.pow(cy1 - cy0, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx01, 2) + Math.pow(cy1 - cy01, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx011, 2) + Math.pow(cy1 - cy011, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx0111, 2) + Math.pow(cy1 - cy0111, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx01111, 2) + Math.pow(cy1 - cy01111, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx011111, 2) + Math.pow(cy1 - cy011111, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx0111111, 2) + Math.pow(cy1 - cy0111111, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx01111111, 2) + Math.pow(cy1 - cy01111111, 2)) <= diameter) {
                            lm = new Random().nextInt(screenWidth - normal - 10);
                            tm = new Random().nextInt(screenHeight - normal - 10);
                            cx1 = lm + pathNormal;
                            cy1 = tm + pathNormal;
                            index8++;
                        }

                        Log.e("TAG", "index8  ==" + index8);

                    } else if (rects.size() == 9) {
                        // Nine placed centers, indices 0 to 8.
                        int cx0 = rects.get(0).getLm() + pathNormal;
                        int cy0 = rects.get(0).getTm() + pathNormal;

                        int cx01 = rects.get(1).getLm() + pathNormal;
                        int cy01 = rects.get(1).getTm() + pathNormal;

                        int cx011 = rects.get(2).getLm() + pathNormal;
                        int cy011 = rects.get(2).getTm() + pathNormal;

                        int cx0111 = rects.get(3).getLm() + pathNormal;
                        int cy0111 = rects.get(3).getTm() + pathNormal;

                        int cx01111 = rects.get(4).getLm() + pathNormal;
                        int cy01111 = rects.get(4).getTm() + pathNormal;

                        int cx011111 = rects.get(5).getLm() + pathNormal;
                        int cy011111 = rects.get(5).getTm() + pathNormal;

                        int cx0111111 = rects.get(6).getLm() + pathNormal;
                        int cy0111111 = rects.get(6).getTm() + pathNormal;

                        int cx01111111 = rects.get(7).getLm() + pathNormal;
                        int cy01111111 = rects.get(7).getTm() + pathNormal;

                        int cx011111111 = rects.get(8).getLm() + pathNormal;
                        int cy011111111 = rects.get(8).getTm() + pathNormal;

                        int cx1 = lm + pathNormal;
                        int cy1 = tm + pathNormal;

                        int index9 = 0;
                        while (Math.sqrt(Math.pow(cx1 - cx0, 2) + Math.pow(cy1 - cy0, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx01, 2) + Math.pow(cy1 - cy01, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx011, 2) + Math.pow(cy1 - cy011, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx0111, 2) + Math.pow(cy1 - cy0111, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx01111, 2) + Math.pow(cy1 - cy01111, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx011111, 2) + Math.pow(cy1 - cy011111, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx0111111, 2) + Math.pow(cy1 - cy0111111, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx01111111, 2) + Math.pow(cy1 - cy01111111, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx011111111, 2) + Math.pow(cy1 - cy011111111, 2)) <= diameter) {
                            lm = new Random().nextInt(screenWidth - normal - 10);
                            tm = new Random().nextInt(screenHeight - normal - 10);
                            cx1 = lm + pathNormal;
                            cy1 = tm + pathNormal;
                            index9++;
                        }

                        Log.e("TAG", "index9  ==" + index9);

                    } else if (rects.size() == 10) {
                        // Ten placed centers, indices 0 to 9.
                        int cx0 = rects.get(0).getLm() + pathNormal;
                        int cy0 = rects.get(0).getTm() + pathNormal;

                        int cx01 = rects.get(1).getLm() + pathNormal;
                        int cy01 = rects.get(1).getTm() + pathNormal;

                        int cx011 = rects.get(2).getLm() + pathNormal;
                        int cy011 = rects.get(2).getTm() + pathNormal;

                        int cx0111 = rects.get(3).getLm() + pathNormal;
                        int cy0111 = rects.get(3).getTm() + pathNormal;

                        int cx01111 = rects.get(4).getLm() + pathNormal;
                        int cy01111 = rects.get(4).getTm() + pathNormal;

                        int cx011111 = rects.get(5).getLm() + pathNormal;
                        int cy011111 = rects.get(5).getTm() + pathNormal;

                        int cx0111111 = rects.get(6).getLm() + pathNormal;
                        int cy0111111 = rects.get(6).getTm() + pathNormal;

                        int cx01111111 = rects.get(7).getLm() + pathNormal;
                        int cy01111111 = rects.get(7).getTm() + pathNormal;

                        int cx011111111 = rects.get(8).getLm() + pathNormal;
                        int cy011111111 = rects.get(8).getTm() + pathNormal;

                        int cx0111111111 = rects.get(9).getLm() + pathNormal;
                        int cy0111111111 = rects.get(9).getTm() + pathNormal;

                        int cx1 = lm + pathNormal;
                        int cy1 = tm + pathNormal;

                        int index10 = 0;
                        while (Math.sqrt(Math.pow(cx1 - cx0, 2) + Math.pow(cy1 - cy0, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx01, 2) + Math.pow(cy1 - cy01, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx011, 2) + Math.pow(cy1 - cy011, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx0111, 2) + Math.pow(cy1 - cy0111, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx01111, 2) + Math.pow(cy1 - cy01111, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx011111, 2) + Math.pow(cy1 - cy011111, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx0111111, 2) + Math.pow(cy1 - cy0111111, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx01111111, 2) + Math.pow(cy1 - cy01111111, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx011111111, 2) + Math.pow(cy1 - cy011111111, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx0111111111, 2) + Math.pow(cy1 - cy0111111111, 2)) <= diameter) {
                            lm = new Random().nextInt(screenWidth - normal - 10);
                            tm = new Random().nextInt(screenHeight - normal - 10);
                            cx1 = lm + pathNormal;
                            cy1 = tm + pathNormal;
                            index10++;
                        }

                        Log.e("TAG", "index10  ==" + index10);

                    } else if (rects.size() == 11) {
                        // Eleven placed centers, indices 0 to 10; this is the largest count that
                        // has a branch.
                        int cx0 = rects.get(0).getLm() + pathNormal;
                        int cy0 = rects.get(0).getTm() + pathNormal;

                        int cx01 = rects.get(1).getLm() + pathNormal;
                        int cy01 = rects.get(1).getTm() + pathNormal;

                        int cx011 = rects.get(2).getLm() + pathNormal;
                        int cy011 = rects.get(2).getTm() + pathNormal;

                        int cx0111 = rects.get(3).getLm() + pathNormal;
                        int cy0111 = rects.get(3).getTm() + pathNormal;

                        int cx01111 = rects.get(4).getLm() + pathNormal;
                        int cy01111 = rects.get(4).getTm() + pathNormal;

                        int cx011111 = rects.get(5).getLm() + pathNormal;
                        int cy011111 = rects.get(5).getTm() + pathNormal;

                        int cx0111111 = rects.get(6).getLm() + pathNormal;
                        int cy0111111 = rects.get(6).getTm() + pathNormal;

                        int cx01111111 = rects.get(7).getLm() + pathNormal;
                        int cy01111111 = rects.get(7).getTm() + pathNormal;

                        int cx011111111 = rects.get(8).getLm() + pathNormal;
                        int cy011111111 = rects.get(8).getTm() + pathNormal;

                        int cx0111111111 = rects.get(9).getLm() + pathNormal;
                        int cy0111111111 = rects.get(9).getTm() + pathNormal;

                        int cx01111111111 = rects.get(10).getLm() + pathNormal;
                        int cy01111111111 = rects.get(10).getTm() + pathNormal;

                        int cx1 = lm + pathNormal;
                        int cy1 = tm + pathNormal;

                        int index11 = 0;
                        while (Math.sqrt(Math.pow(cx1 - cx0, 2) + Math.pow(cy1 - cy0, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx01, 2) + Math.pow(cy1 - cy01, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx011, 2) + Math.pow(cy1 - cy011, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx0111, 2) + Math.pow(cy1 - cy0111, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx01111, 2) + Math.pow(cy1 - cy01111, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx011111, 2) + Math.pow(cy1 - cy011111, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx0111111, 2) + Math.pow(cy1 - cy0111111, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx01111111, 2) + Math.pow(cy1 - cy01111111, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx011111111, 2) + Math.pow(cy1 - cy011111111, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx0111111111, 2) + Math.pow(cy1 - cy0111111111, 2)) <= diameter
                                || Math.sqrt(Math.pow(cx1 - cx01111111111, 2) + Math.pow(cy1 - cy01111111111, 2)) <= diameter) {
                            lm = new Random().nextInt(screenWidth - normal - 10);
                            tm = new Random().nextInt(screenHeight - normal - 10);
                            cx1 = lm + pathNormal;
                            cy1 = tm + pathNormal;
                            index11++;
                        }

                        Log.e("TAG", "index11  ==" + index11);
                    }
                }

                // Records the accepted margins. When no ball is placed yet, or twelve or more are
                // already placed, no branch above runs and the first roll is kept as it is.
                rects.add(new CusRect(lm, tm));
            }

            // Skips the UI step if ActivityUtil reports the Activity as not active; the cast needs
            // context to be an Activity or it throws ClassCastException.
            if (!ActivityUtil.isActive((Activity) context))
                return;

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Drops this result if fitData was called again after this run started, so an
                    // older, slower run cannot add balls on top of the newer layout.
                    if (generation != fitGeneration)
                        return;
                    // Publishes the positions to the field only now, on the UI thread and after
                    // the generation check.
                    CustomFcView.this.rects.addAll(rects);

                    // Builds one ball per position, which is one per list item.
                    for (int i = 0; i < rects.size(); i++) {
                        FcItemView fcItemView = new FcItemView(context);
                        balls.add(fcItemView);

                        // Loads the skin image if a skin is set; otherwise setPlanetSkinBean loads
                        // it later into the views held in balls. Glide shows the placeholder
                        // drawable while loading and on error.
                        if (planetSkinBean != null && planetSkinBean.getContent() != null) {
                            Glide.with(context).load(planetSkinBean.getContent().getBall())
                                    .apply(new RequestOptions().placeholder(R.drawable.icon_start_rel).error(R.drawable.icon_start_rel))
                                    .into(fcItemView.getImg_ball());
                        }

                        fcItemView.setVisibility(VISIBLE);
                        // WRAP_CONTENT keeps the ball at its own size; only the margins place it,
                        // measured from this layout's top-left corner.
                        LayoutParams layoutParams = new LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT
                        );
                        layoutParams.leftMargin = rects.get(i).lm;
                        layoutParams.topMargin = rects.get(i).tm;
                        addView(fcItemView, layoutParams);

                        // Shows the list item's fcNumber on the ball.
                        fcItemView.setContent(list.get(i).getFcNumber());

                        final int finalI = i;
                        // A one-element array lets the anonymous listener change it. Each ball
                        // gets its own array, starting at -1, so its first tap goes through and
                        // later taps match finalI and return.
                        final int[] postion = {-1};

                        fcItemView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (postion[0] == finalI)
                                    return;

                                postion[0] = finalI;

                                // Sends this ball's item id and its top margin; the margin adds to
                                // the flight distance so the ball travels past the top of the
                                // screen.
                                getFcItem(fcItemView, list.get(postion[0]).get_id(), fragment, height, rects.get(postion[0]).tm);
                            }
                        });
                    }

                }
            });

        });
    }

    /**
     * Claims the item with the given id through SoguApi on an IO thread and handles the result on
     * the main thread. An ok result refreshes the fragment and starts the collect animation. A
     * result that is not ok does nothing more, and because the ball's tap guard is already set,
     * the ball stays on screen without reacting. A failed request shows a toast with the exception
     * message and still runs the animation.
     */
    final void getFcItem(FcItemView fcItemView, String payId, KzStarFragment fragment, int height, int tm) {

        SoguApi.getApiService().getUserFc(
                payId
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integerResult -> {
                    if (integerResult.isOk()) {

                        if (fragment != null) {
                            fragment.refreshFc();
                        }

                        setGatherAnim(fcItemView, height, tm, fragment);
                    }

                }, e -> {
                    e.printStackTrace();

                    Toast.makeText(context, "领取失败..." + e.getMessage(), Toast.LENGTH_SHORT).show();

                    // Animating on failure too means the ball leaves the screen whether or not the
                    // request succeeded.
                    setGatherAnim(fcItemView, height, tm, fragment);
                });
    }


    /**
     * Moves the ball straight up from where it sits over one second, speeding up, then removes it.
     * Distance example: height 200, tm 300, normal 90 and a 60 px status bar give -(200 + 300 + 45
     * + 60) = -605 px of translationY.
     */
    private void setGatherAnim(final FcItemView fcItemView, int height, int tm, KzStarFragment fragment) {

        // normal / 2 is integer division; the sum is negated because a negative translationY moves
        // the view up.
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(fcItemView, "translationY", 0.0f,
                -(height + tm + normal / 2 + DisplayUtils.getStatusHeight((Activity) context)));
        objectAnimator.setDuration(1000);
        objectAnimator.setInterpolator(new AccelerateInterpolator());
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Log.e("TAG", "setGatherAnim  onAnimationStart ---");

                // Creates the shared player on first use; PlayLocalAudioUtil holds it in a static
                // field, so every ball uses the same one.
                if (PlayLocalAudioUtil.player == null) {
                    PlayLocalAudioUtil.instance(context);
                }
                // The sound starts together with the flight.
                PlayLocalAudioUtil.playAudio(context);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.e("TAG", "setGatherAnim  onAnimationEnd ---");

                // Takes the view out of the layout; the balls and rects lists keep their entries.
                removeView(fcItemView);

                // Same lazy creation as at the start, so playPause has a player to act on.
                if (PlayLocalAudioUtil.player == null) {
                    PlayLocalAudioUtil.instance(context);
                }
                PlayLocalAudioUtil.playPause();

                // getChildCount counts all children, which here are only ball views, so this fires
                // when the ball just removed was the last one.
                if (getChildCount() == 0) {
                    if (fragment != null) {
                        fragment.getFcRecordMore();
                    }
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        objectAnimator.start();
    }

    /**
     * Top-left margins of one placed ball, in pixels; lm becomes leftMargin and tm becomes
     * topMargin.
     */
    class CusRect {
        int lm;
        int tm;

        public CusRect(int lm, int tm) {
            this.lm = lm;
            this.tm = tm;
        }

        public int getLm() {
            return lm;
        }

        public void setLm(int lm) {
            this.lm = lm;
        }

        public int getTm() {
            return tm;
        }

        public void setTm(int tm) {
            this.tm = tm;
        }
    }

    /**
     * Returns the live list itself, not a copy.
     */
    public List<FcItemView> getBalls() {
        return balls;
    }

    public PlanetSkinBean getPlanetSkinBean() {
        return planetSkinBean;
    }

    /**
     * Stores the skin and, when balls already exist, reloads its image into every one of them; a
     * null skin or null content is stored but changes no image.
     */
    public void setPlanetSkinBean(PlanetSkinBean planetSkinBean) {
        this.planetSkinBean = planetSkinBean;

        if (!balls.isEmpty()) {
            if (planetSkinBean != null && planetSkinBean.getContent() != null) {
                for (int i = 0; i < balls.size(); i++) {
                    Glide.with(context).load(planetSkinBean.getContent().getBall())
                            .apply(new RequestOptions().placeholder(R.drawable.icon_start_rel).error(R.drawable.icon_start_rel))
                            .into(balls.get(i).getImg_ball());
                }
            }
        }
    }
}
