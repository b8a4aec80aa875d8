/*
 * Builds an id by putting the fixed name before each code; for example, name ab and code 123 give
 * ab123.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import java.io.Serializable;

public class QidHelper implements Serializable {
    private String name = "";
    public QidHelper(String name) {
        this.name = name;
    }
    public String getQid(String code){
        return name+code;
    }
}
