package cn.cyvoza.stockalert.webservice.modle;

import java.io.Serializable;

/**
 * The keywords the server tags a news item with. No screen reads them, so none are kept.
 */
public class Keyword implements Serializable {
}
