/*
 * One top information item as public strings: id, title, content, publish time and source.
 */
package com.cyvoza.bean;

import java.io.Serializable;

public class TopInfoBean implements Serializable {
    public String _id;
    public String title;
    public String content;
    public String publishedAt;
    public String source;
}
