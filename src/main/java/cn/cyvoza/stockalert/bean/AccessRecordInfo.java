/*
 * Serializable holder for a single updatedAt string, reached only through its getter and setter.
 */
package cn.cyvoza.stockalert.bean;

import java.io.Serializable;

public class AccessRecordInfo implements Serializable {

    private String updatedAt;

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
