/*
 * Holds an address and port alongside the Link it belongs to.
 */
package unnamed;

import TelneTia.Link;

public class ConnectionInfo {
   final Link owner;
   public ConnectionInfo(Link owner) {
      this.owner = owner;
   }

   public String address;
   public int port;
}
