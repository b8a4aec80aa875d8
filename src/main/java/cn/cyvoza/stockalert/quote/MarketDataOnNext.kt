/*
 * Turns a market-data payload, a JSON object with keys "1" through "7", into seven MarketInfo
 * objects. It replaces the fragment's marketInfos with them in a fixed display order, then calls
 * showMarketData. Nothing happens when the payload is not ok.
 */
package cn.cyvoza.stockalert.quote

import cn.cyvoza.stockalert.net.callback.Payload
import cn.cyvoza.stockalert.webservice.modle.MarketInfo

import com.google.gson.Gson
import com.google.gson.JsonObject

class MarketDataOnNext(val subscriber: MarketDataSubscriber) : (Payload<JsonObject>) -> Unit {
    override fun invoke(it: Payload<JsonObject>) {
        it.apply {
            if (this.isOk) {
                // Each key's value is turned back into JSON text and parsed with a new Gson
                // instance.
                val info0 = Gson().fromJson(this.payload.get("1").toString(), MarketInfo::class.java)
                val info1 = Gson().fromJson(this.payload.get("2").toString(), MarketInfo::class.java)
                val info3 = Gson().fromJson(this.payload.get("4").toString(), MarketInfo::class.java)
                val info4 = Gson().fromJson(this.payload.get("5").toString(), MarketInfo::class.java)
                val info5 = Gson().fromJson(this.payload.get("6").toString(), MarketInfo::class.java)
                val info6 = Gson().fromJson(this.payload.get("7").toString(), MarketInfo::class.java)
                val info2 = Gson().fromJson(this.payload.get("3").toString(), MarketInfo::class.java)
                // Clearing first leaves exactly these seven entries, in key order 1, 2, 6, 7, 4,
                // 5, 3, so key "3" ends up last.
                subscriber.fragment.marketInfos.clear()
                subscriber.fragment.marketInfos.add(info0)
                subscriber.fragment.marketInfos.add(info1)
                subscriber.fragment.marketInfos.add(info5)
                subscriber.fragment.marketInfos.add(info6)
                subscriber.fragment.marketInfos.add(info3)
                subscriber.fragment.marketInfos.add(info4)
                subscriber.fragment.marketInfos.add(info2)
                // showMarketData runs only after the list is rebuilt, so it sees the new order.
                subscriber.fragment.showMarketData()
            }
        }
    }
}
