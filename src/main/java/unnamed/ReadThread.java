package unnamed;

import TelneTia.Link;

public final class ReadThread extends Thread {
   final Link link;
   private ReadThread(Link link){
      this.link = link;
   }
   /**
    * The second argument is unused; this only delegates.
    */
   public ReadThread(Link link, ReadThread ignored) {
      this(link);
   }

   public synchronized void wakeUp() {
      notify();
   }

   /**
    * The input stream is re-checked under the lock before waiting; interrupts and spurious wakeups
    * return to run, which re-checks the loop conditions.
    */
   private synchronized void awaitWork() {
      try {
         //线程自阻塞。
         if (Link.getInStream(link) == null) {
            this.wait();
         }
      } catch (Exception e) {
         
      }
   }

   @Override
   public void run() {
      
      while (Link.isRunning(link)) {
         if (Link.getInStream(link) == null) {
            //线程自阻塞
            awaitWork();
            continue;
         }
         
         try {
            Link.readResponse(link);
         } catch (Exception err) {
            Link.log(link, "ReadThread.Run: " + err.getMessage());
            try{
               link.closeConnection(err.getMessage());
               Link.resendErrorRequests(link);
               // Brief pause so repeated failures do not spin the loop; cleanup errors are
               // swallowed so the thread keeps running.
               Thread.sleep(10);
            } catch (Exception e2){
            }
         }
      }
   }
}
