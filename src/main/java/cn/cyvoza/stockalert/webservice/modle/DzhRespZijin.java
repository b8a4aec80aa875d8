/*
 * Holds an Id and a JsonTbl whose only content is a head list of strings.
 */
package cn.cyvoza.stockalert.webservice.modle;

import java.util.List;

public class DzhRespZijin {
    public String Id;
    public JsonTbl JsonTbl;
    public static class JsonTbl{
        public List<String> head;
    }
}
