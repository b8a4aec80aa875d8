package cn.cyvoza.stockalert.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Pages of the media-heat screen: one page for each fragment given, in order, as YanbaoAdapter.
 */
public class EffectRankSingleAdapter extends YanbaoAdapter {

    public EffectRankSingleAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
