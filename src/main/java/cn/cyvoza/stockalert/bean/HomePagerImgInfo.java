package cn.cyvoza.stockalert.bean;

/**
 * This class intro :服务端的图片
 */

public class HomePagerImgInfo {
    /**
     * Held as text, so sorting by string puts "10" before "2".
     */
    public String sort; //1
    public String image; //图片地址

}
