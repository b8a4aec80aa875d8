/*
 * Holds a lockStatus string and an openable flag; each constructor sets only one of them, so the
 * other stays at its default of null or false until a setter changes it.
 */
package cn.cyvoza.stockalert.bean.eventbus;

public class LockScreenBean {
    private String lockStatus;
    private boolean openable;

    public LockScreenBean(String lockStatus) {
        this.lockStatus = lockStatus;
    }

    public LockScreenBean(boolean openable) {
        this.openable = openable;
    }

    public String getLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(String lockStatus) {
        this.lockStatus = lockStatus;
    }

    public boolean isOpenable() {
        return openable;
    }

    public void setOpenable(boolean openable) {
        this.openable = openable;
    }
}
