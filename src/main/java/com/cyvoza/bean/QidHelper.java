/*
 * Builds a qid by putting the stored name before a code, e.g. name "ab" and code "12" give "ab12".
 */
package com.cyvoza.bean;

import java.io.Serializable;

public class QidHelper implements Serializable {
    String name;


    public QidHelper(String name){
        this.name = name;
    }

    public String getQid(String code){
        return name + code;
    }
}
