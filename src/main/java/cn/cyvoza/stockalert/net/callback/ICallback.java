package cn.cyvoza.stockalert.net.callback;

/**
 * 解析后的数据层实现的回调接口
 * @param <T> 回调数据类型
 */
public interface ICallback <T>{
    /**
     * 出错回调
     * @param e 异常
     */
    void onError(Throwable e);

    /**
     * 成功回调
     * @param data 返回数据
     */
    void onResult(T data);
}
