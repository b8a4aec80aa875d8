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
      // Other broadcast actions are ignored.
      if("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
         if(Link.e(this.link) != null) {
            // Any open connection is closed before the state below is reset.
            this.link.closeConnection("系统切换网络");
         }

         if(Link.f(this.link)) {
            Link.a(this.link, Link.g(this.link));
         }

         Link.a(this.link, 0L);
         if(Link.h(this.link) == 1) {
            Link.b(this.link, false);
         }

         Link.a(this.link, 0);
         if(Link.i(this.link) != null) {
            Link.i(this.link).OnOtherEvent(this.link, 2);
         }
      }
   }
}
