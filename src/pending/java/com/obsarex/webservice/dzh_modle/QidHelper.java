/*
 * Builds a query id as name+key followed by the time in milliseconds when that key was first
 * requested, so repeated calls for the same key return the same id; for example, name "q" and key
 * "k" first seen at 123 give "qk123".
 */
package com.obsarex.webservice.dzh_modle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class QidHelper implements Serializable{

    Map<String,Long> map = new HashMap<>();
    String name;

    public QidHelper(String name){
        this.name = name;
    }

    public  String getQid(String key){
        for(String has : map.keySet()){
            if(has.equals(name+key)){
                return name+key+String.valueOf(map.get(has));
            }
        }
        map.put(name+key,System.currentTimeMillis());
        return name+key+String.valueOf(map.get(name+key));
    }

}
