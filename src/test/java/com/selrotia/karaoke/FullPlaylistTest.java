package com.selrotia.karaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selrotia.karaoke.ui.CategoryList;
import com.selrotia.karaoke.ui.FullList;
import com.selrotia.karaoke.ui.Login;
import com.selrotia.karaoke.ui.MainScreen;
import com.selrotia.karaoke.ui.PlayerScreen;
import com.selrotia.karaoke.ui.SettingsList;
import com.selrotia.karaoke.ui.VisualList;
import com.selrotia.net.NetConnection;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

import songhost.SongHost;

/** Full Playlist against the song server stand-in, which www.songhost.example reaches here. */
public class FullPlaylistTest {

	private static MainScreen menu;

	@BeforeClass
	public static void start() throws Exception {
		// the stand-in's folder, with a playlist line whose song it does not have
		File folder = Files.createTempDirectory("songhost").toFile();
		File songs = new File(folder, "songs");
		songs.mkdir();
		for (File f : new File("stubs/songhost/songs").listFiles()) {
			Files.copy(f.toPath(), new File(songs, f.getName()).toPath());
		}
		Files.copy(new File("stubs/songhost/accounts").toPath(), new File(folder, "accounts").toPath());
		File playlist = new File(folder, "karplaylist.txt");
		Files.copy(new File("stubs/songhost/karplaylist.txt").toPath(), playlist.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Appending, rather than overwriting, puts the Broken category after the copied ones,
		// which gives the order Pop, Rock, Broken checked below; the song file it names is never
		// copied.
		FileWriter out = new FileWriter(playlist, true);
		out.write("[Broken]\nLost Song=http://www.songhost.example/songs/lost_song.mid\n");
		out.close();
		Files.copy(new File("stubs/songhost.p12").toPath(), new File(folder.getPath() + ".p12").toPath());
		SongHost.main(new String[] {folder.getPath()});

		Phone.start();
		menu = (MainScreen) Phone.waitFor(MainScreen.class);
	}

	private static void register(String user, String password) throws Exception {
		Phone.waitFor(MainScreen.class);
		Phone.choose("> Settings");
		Phone.waitFor(SettingsList.class);
		Phone.choose("> Registration Info");
		Login login = (Login) Phone.waitFor(Login.class);
		((TextField) login.get(0)).setString(user);
		((TextField) login.get(1)).setString(password);
		Phone.command("OK");
		Phone.waitFor(SettingsList.class);
		Phone.choose("> Back to Main");
		Phone.waitFor(MainScreen.class);
	}

	/** FIRE on the highlighted line, checking that the loading box is shown until the answer comes. */
	private static void fireAndSeeLoading(VisualList list) throws Exception {
		// keyPressed is called directly, without the pause in Phone.press, so the loading text
		// must already be set when keyPressed returns, before any answer can arrive.
		list.keyPressed(list.getKeyCode(Canvas.FIRE));
		assertEquals("Loading data.. Wait", list.message);
	}

	private static CategoryList openCategories() throws Exception {
		Phone.highlight("> Full Playlist");
		fireAndSeeLoading(menu);
		return (CategoryList) Phone.waitFor(CategoryList.class);
	}

	private static FullList openCategory(String name) throws Exception {
		Phone.waitFor(CategoryList.class);
		Phone.choose("- " + name);
		FullList songs = (FullList) Phone.waitFor(FullList.class);
		assertEquals("[" + name + "]", songs.items.elementAt(0));
		return songs;
	}

	private static void backToMain() throws Exception {
		Phone.waitFor(FullList.class);
		Phone.choose("> Back to Category");
		Phone.waitFor(CategoryList.class);
		Phone.choose("> Back to Main");
		Phone.waitFor(MainScreen.class);
	}

	@Test
	public void categoriesSongsDownloadAndPlay() throws Exception {
		register("alice", "secret1");
		CategoryList categories = openCategories();
		assertNull(menu.message);
		// The Vector equals the Arrays.asList list when both hold equal elements in the same
		// order, since both follow List.equals.
		assertEquals(Arrays.asList("Choose Category:", "- Pop", "- Rock", "- Broken", "> Back to Main"), categories.items);
		FullList songs = openCategory("Pop");
		// Four lines are the bracketed header, two songs and the back line, so Pop holds exactly
		// Sunny Window and Paper Boats.
		assertEquals(4, songs.items.size());
		assertTrue(songs.items.contains("Sunny Window"));
		Phone.highlight("Paper Boats");
		fireAndSeeLoading(songs);
		PlayerScreen player = (PlayerScreen) Phone.waitFor(PlayerScreen.class);
		Object canvas = Phone.field(player, "canvas");
		// After a second a lyric must be showing, and 600 ms later a different event object must
		// be showing, so the lyrics advance on the downloaded song.
		Thread.sleep(1000);
		Object event = Phone.field(canvas, "currentEvent");
		assertNotNull(event);
		Thread.sleep(600);
		assertTrue(Phone.field(canvas, "currentEvent") != event);
		assertTrue(player.position > 0);
		Phone.pressKey(Canvas.KEY_NUM8);
		Phone.waitFor(FullList.class);
		backToMain();
	}

	@Test
	public void secondCategoryShowsItsOwnSongs() throws Exception {
		register("alice", "secret1");
		openCategories();
		FullList songs = openCategory("Rock");
		assertEquals(4, songs.items.size());
		assertTrue(songs.items.contains("Iron Bridge"));
		assertTrue(songs.items.contains("Loud Garage"));
		assertEquals("> Back to Category", songs.items.elementAt(3));
		backToMain();
	}

	@Test
	public void wrongPasswordShowsLoginFailure() throws Exception {
		register("alice", "wrong");
		Phone.highlight("> Full Playlist");
		Phone.press(Canvas.FIRE);
		String error = Phone.errorMessage();
		// The server's HTTP 401 Unauthorized status must appear in the text after the "Net Error:
		// Login." prefix.
		assertTrue(error, error.startsWith("Net Error: Login.") && error.indexOf("401") != -1);
		// FIRE dismisses the error and must leave the main menu without its loading text.
		Phone.press(Canvas.FIRE);
		Phone.waitFor(MainScreen.class);
		assertNull(menu.message);
	}

	@Test
	public void missingSongShowsDownloadFailure() throws Exception {
		register("alice", "secret1");
		openCategories();
		FullList songs = openCategory("Broken");
		Phone.choose("Lost Song");
		String error = Phone.errorMessage();
		// The download error names the URL of the missing file, taken from the appended playlist
		// line.
		assertTrue(error, error.startsWith("Net Error: Get File. http://www.songhost.example/songs/lost_song.mid"));
		Phone.press(Canvas.FIRE);
		// Dismissing returns to the same list object, with its loading text cleared.
		assertEquals(songs, Phone.waitFor(FullList.class));
		assertNull(songs.message);
		backToMain();
	}

	@Test
	public void absoluteRedirectIsFollowed() throws Exception {
		HttpServer moved = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		moved.createContext("/", exchange -> {
			exchange.getResponseHeaders().set("Location", "http://www.songhost.example/karplaylist.txt");
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
		});
		moved.start();
		StringBuffer page = new StringBuffer();
		new NetConnection("http://www.songhost.example:" + moved.getAddress().getPort() + "/moved", page);
		for (int i = 0; i < 200 && page.length() == 0; i++) {
			Thread.sleep(50);
		}
		moved.stop(0);
		assertTrue(page.toString(), page.toString().startsWith("[Pop]"));
	}
}
