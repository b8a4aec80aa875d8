/*
 * Read-only status, count, time and award values; with no setters, fields keep their defaults (0
 * or null) unless filled from outside.
 */
package com.cyvoza.bean;

public class AiLimitInfo {
    private int status;
    private int count;
    private long time;
    private AwardMsg awardMsg;

    public int getStatus() {
        return status;
    }

    public int getCount() {
        return count;
    }

    public long getTime() {
        return time;
    }

    public AwardMsg getAwardMsg() {
        return awardMsg;
    }

    /**
     * Carries only a coin count; awardMsg stays null when no award was filled.
     */
    public static class AwardMsg {
        private int coin;

        public int getCoin() {
            return coin;
        }
    }
}
