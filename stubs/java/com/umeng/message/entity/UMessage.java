// Stand-in for the Umeng push SDK (not served by any registry).
package com.umeng.message.entity;

/** One push message, as the push handlers read it. */
public class UMessage {
    public int builder_id;
    public String title;
    public String text;
    public String ticker;
    /** The custom payload (JSON for this app). */
    public String custom;
}
