package cn.cyvoza.stockalert.bean;

import java.io.Serializable;

/**
 * This class intro :负面消息屏蔽
 */

public class NegativePushInfo implements Serializable {
    public int ok;
    /**
     * Only 0 is documented. Other values are not interpreted in this class.
     */
    public int isClosePush; //值是0，1   0标识关闭，



}
