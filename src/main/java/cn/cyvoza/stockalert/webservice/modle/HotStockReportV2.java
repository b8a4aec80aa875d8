/*
 * Group row for an expandable list adapter, with Report objects as its children. It describes one
 * analyst's view of a stock: target price range, report date, win rate and photo. The group
 * reports the group item type at level 0, and its children report the sub-item type.
 */
package cn.cyvoza.stockalert.webservice.modle;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.cyvoza.Extras;

import java.io.Serializable;
import java.util.List;

public class HotStockReportV2 extends AbstractExpandableItem<HotStockReportV2.Report> implements Serializable, MultiItemEntity {

    public String _id;
    public String name;
    public String analystId;
    public String sCode;
    public double fTargetPriceH;
    public double fTargetPriceL;
    public String reportDate;
    public double winRate;
    public String photo2;
    public int qmxReportId;
    public boolean visible = false;
    /**
     * Kept separately from the reports list and from the adapter's child list, and nothing here
     * keeps them in agreement.
     */
    private boolean isHasChild;


    /**
     * A plain public list, separate from the child list held by the expandable-item base class.
     */
    public List<Report> reports;

    public boolean isHasChild() {
        return isHasChild;
    }

    public void setHasChild(boolean hasChild) {
        isHasChild = hasChild;
    }

    @Override
    public int getItemType() {
        return Extras.INSTANCE.getGROUP_ITEM_TYPE();
    }

    @Override
    public int getLevel() {
        return 0;
    }


    /**
     * Inner class, so each child report is created through an enclosing HotStockReportV2.
     */
    public class Report implements Serializable, MultiItemEntity {
        public double fTargetPriceH;
        public double fTargetPriceL;
        public String reportDate;
        public int qmxReportId;

        @Override
        public int getItemType() {
            return Extras.INSTANCE.getSUB_ITEM_TYPE();
        }
    }
}
