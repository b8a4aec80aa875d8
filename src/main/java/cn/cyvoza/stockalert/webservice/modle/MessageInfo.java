/*
 * Message with a type code, text content, a PushData object and an id.
 */
package cn.cyvoza.stockalert.webservice.modle;

import cn.cyvoza.stockalert.db.model.PushData;

public class MessageInfo {
    public int mType;
    public String content;
    public PushData pushData;
    public String _id;
}
