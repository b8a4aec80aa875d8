package cn.cyvoza.stockalert.bean;

import java.io.Serializable;

/**
 * 模拟开户基类
 */

public class OpneAccountList implements Serializable {
}
