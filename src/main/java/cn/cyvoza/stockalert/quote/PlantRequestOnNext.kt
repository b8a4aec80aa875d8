/*
 * Handles the plate-list response. When it is ok and its payload is non-null, the items replace
 * both the fragment's effectList and the adapter's data, and the adapter is refreshed. Then
 * DzhConsts.dzh_cancel2 and dzh_stkdata2 are called with the "plantList" id from qidHelper.
 */
package cn.cyvoza.stockalert.quote

import cn.cyvoza.stockalert.bean.NewEffectBean
import cn.cyvoza.stockalert.net.callback.Payload
import cn.cyvoza.stockalert.webservice.DzhConsts

class PlantRequestOnNext(val subscriber: PlantRequestSubscriber) : (Payload<MutableList<NewEffectBean>>) -> Unit {
    override fun invoke(it: Payload<MutableList<NewEffectBean>>) {
        it.apply {
            if (this.isOk) {
                this.payload?.let { list ->
                    subscriber.fragment.effectList.clear()
                    subscriber.fragment.effectList.addAll(list)
                    // The adapter's own list is cleared and refilled separately from effectList,
                    // so both hold the same items afterwards.
                    subscriber.fragment.plantAdapter.getData().clear()
                    for (i in list) {
                        subscriber.fragment.plantAdapter.getData().add(i)
                    }
                    subscriber.fragment.plantAdapter.notifyDataSetChanged()
                    // Both calls use the same "plantList" id, and the cancel is issued before the
                    // new call, which is built from format(list) on the fresh list.
                    DzhConsts.dzh_cancel2(subscriber.fragment.qidHelper.getQid("plantList"))
                    DzhConsts.dzh_stkdata2(subscriber.fragment.format(list), 0, 1, subscriber.fragment.qidHelper.getQid("plantList"))
                }
            }
        }
    }
}
