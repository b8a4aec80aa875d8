/*
 * Merges each StkData update with Err 0 into the fragment's eventMap, keyed by obj, then asks the
 * stock list to redraw.
 */
package com.cyvoza.ui

import com.cyvoza.bean.StkData

class ThemeFragmentDoSubOnNext(private val owner: ThemeFragmentDoSub) : (StkData) -> Unit {
    override operator fun invoke(stkData: StkData) {
        try {
            if (stkData.Err == 0) {
                val data = stkData.data
                for (repDataStkDatum in data.repDataStkData) {
                    owner.fragment.eventMap.put(repDataStkDatum.obj, repDataStkDatum)
                }
                // A null mActivity leaves the map updated but the list not redrawn.
                owner.fragment.mActivity?.runOnUiThread {
                    owner.fragment.stockAdapter.notifyDataSetChanged()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
