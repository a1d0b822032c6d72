/*
 * Keeps a player screen's position in step with karaoke playback, using one lazily started
 * background thread. attach() creates the thread on its first call, swaps in the screen and
 * karaoke under the instance lock, and then unpauses. The loop then copies the media time into the
 * screen and redraws it about every 500 ms until pause() is called.
 */
package unnamed;

import com.selrotia.karaoke.Log;
import com.selrotia.karaoke.model.KaraokeFK;
import com.selrotia.karaoke.ui.PlayerScreen;

/**
 * Background thread that periodically copies the playback position
 * into the player screen and redraws it.
 */
public final class PlaybackUpdater extends Thread {

   private PlayerScreen screen;
   private KaraokeFK karaoke;

   private static boolean paused;
   private static boolean stopped;
   private static PlaybackUpdater refresher;

   private PlaybackUpdater(){
      stopped = false;
      start();
   }

   public static void attach(PlayerScreen screen, KaraokeFK karaoke) {
      if (refresher == null) refresher = new PlaybackUpdater();

      synchronized (refresher) {
         refresher.screen = screen;
         refresher.karaoke = karaoke;
      }
      paused = false;
   }

   public final void run() {
      while (!stopped) {
         try {
            Thread.sleep(300);
         } catch(Exception e) {
         }

         if (screen == null) continue;

         synchronized (this) {
            if (paused) continue;

            try {
               // If reading the time fails, the error is logged and the screen is still redrawn
               // with its old position.
               screen.position = this.karaoke.getMediaTime();
            } catch (Exception e) {
               Log.write("Cannot get current time");
            }

            screen.redraw();
         }

         try {
            Thread.sleep(200);
         } catch(Exception e) {
         }
      }
   }

   public static void pause() {
      paused = true;
   }

}
