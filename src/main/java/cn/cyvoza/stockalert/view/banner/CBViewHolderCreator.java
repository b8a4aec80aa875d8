package cn.cyvoza.stockalert.view.banner;

/**
 * 这里是将本来需要在Adapter中做的所有事情都搬到这里，降低耦合，这里只负责创建Holder和绑定数据，
 * 创建几种不同类型的Item和Item的样式在这里决定
 *
 */
public interface CBViewHolderCreator<Holder> {

    /**
     * 创建Holder
     */
    Holder createHolder();
}
