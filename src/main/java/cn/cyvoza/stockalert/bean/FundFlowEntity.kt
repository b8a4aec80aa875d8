package cn.cyvoza.stockalert.bean

import java.util.ArrayList

/**
 *- 香港大盘资金流向
 */
data class FundFlowEntity(
        var leftTitleBean: FundTitleBean,
        var rightContentDatas: ArrayList<FundContentBean>
)
