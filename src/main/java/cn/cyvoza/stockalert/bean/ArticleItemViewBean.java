package cn.cyvoza.stockalert.bean;

/**
 * One block of an article's content. No caller reads its parts.
 */
public class ArticleItemViewBean {
}
