package cn.cyvoza.stockalert.bean;

/**
 * One block of an article's content: a text, or a picture's address.
 */
public class ArticleItemViewBean {
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;

    public int type;
    public String content;
}
