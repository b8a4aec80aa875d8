package cn.cyvoza.stockalert.webservice;

/**
 * Response envelope where T is the type of Data, either an object or an array.
 */
public class GenericDzhResponse<T> {
  public String Qid;//标识该请求的唯一ID,返回时带回,便于客户端确认是一次应答
  public int Err;//	错误号=0为正常,>0 为错误号
  public int Counter;//	流水号
  public T Data;//	数据 对象 或 数组
}
