/*
 * Resets a Link on connectivity-change broadcasts. It closes any open socket, reapplies the proxy
 * from isWap, clears the last receive time, zeroes the address index and reports event 2 to the
 * listener.
 */
package unnamed;

import TelneTia.Link;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkChangeReceiver extends BroadcastReceiver {
   final Link link;
   public NetworkChangeReceiver(Link link){
      this.link = link;
   }
   @Override
   public void onReceive(Context context, Intent intent) {
      if("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
         if(Link.getSocket(this.link) != null) {
            this.link.closeConnection("系统切换网络");
         }

         if(Link.isProxy(this.link)) {
            Link.setProxy(this.link, Link.isWap(this.link));
         }

         Link.setLastRecvTime(this.link, 0L);
         // Index 1 also clears the selected-address flag before the index returns to 0.
         if(Link.getAddrIndex(this.link) == 1) {
            Link.setAddrSelected(this.link, false);
         }

         Link.setAddrIndex(this.link, 0);
         if(Link.getEventListener(this.link) != null) {
            Link.getEventListener(this.link).OnOtherEvent(this.link, 2);
         }
      }
   }
}
