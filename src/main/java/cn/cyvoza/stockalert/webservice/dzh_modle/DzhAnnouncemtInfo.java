/*
 * Serializable record of one announcement, with public fields for the id, date, title and text.
 */
package cn.cyvoza.stockalert.webservice.dzh_modle;

import java.io.Serializable;

public class DzhAnnouncemtInfo implements Serializable {
    public int AnnouncemId;
    public String Date;
    public String Title;
    public String Context;
}
