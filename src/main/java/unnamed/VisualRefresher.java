/*
 * Redraws a visual list over and over from one lazily started background thread. show() creates
 * the thread on its first call. It then either halts refreshing for a negative index, or installs
 * the list under the instance lock and clears the halt flag. The loop waits for a list, pauses one
 * second, then redraws every 400 ms until halted. When halted it drops the list and goes back to
 * waiting.
 */
package unnamed;

import com.selrotia.karaoke.ui.VisualList;

/**
 * Background thread that keeps redrawing a visual list until halted.
 */
public final class VisualRefresher extends Thread {
   private int index;
   private int lines;
   private VisualList visuals;

   private static boolean halted;
   private static boolean terminated;
   private static VisualRefresher refresher;

   private VisualRefresher(){
      terminated = false;
      start();
   }

   public static VisualRefresher getInstance() {
      return refresher;
   }

   public static void show(int i, VisualList v){
      if (refresher == null) refresher = new VisualRefresher();

      // a negative index stops the refreshing
      if (i < 0) {
         halt();
         return;
      }

      synchronized (refresher) {
         refresher.index = i;
         refresher.lines = 6;
         refresher.visuals = v;
      }

      halted = false;
   }

   public final void run() {
      while (!terminated) {
         try {
            Thread.sleep(300);
         } catch (Exception e) {
         }

         if (visuals == null) continue;

         try {
            Thread.sleep(1000);
         } catch (Exception e) {
         }

         while (true) {
            synchronized (this) {
               if (halted) {
                  // Clearing the list sends the outer loop back to polling every 300 ms until
                  // show() installs a new one.
                  visuals = null;
                  break;
               } else if (index < 0 && lines < 0) {
                  halted = true;
                  visuals = null;
                  break;
               }

               visuals.redraw();
            }

            try {
               Thread.sleep(400);
            } catch (Exception e) {
            }
         }
      }
   }

   public static void halt() {
      halted = true;
   }
}
