/*
 * Pairs a mutable userId with a final ActionUserOption list that is fixed at construction.
 */
package cn.cyvoza.stockalert.webservice.modle;

import java.util.List;

public class UpdateBean {
    public String userId;
    public final List<ActionUserOption> associatedKeys;

    public UpdateBean(List<ActionUserOption> options) {
        this.associatedKeys = options;
    }
}
