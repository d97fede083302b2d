/*
 * Reads a script of one command per line, runs each command against a GameHost and prints a draw
 * summary for each show. At the end it finishes the host and lists the saved preferences and
 * files. With no -Dscript property it plays a built-in script of 180 frames and one show.
 */
package net.brironix.app.greedypigs.full;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Context;
import android.view.MotionEvent;

import net.brironix.app.greedypigs.glstub.StandInGL;

/**
 * The run command (see README): starts the game under Robolectric, plays the script named by
 * -Dscript, prints the frames it asks for and, at the end, what the game saved.
 */
@RunWith(RobolectricTestRunner.class)
public class RunGame {
	@Test
	public void run() throws Exception {
		GameHost host = new GameHost();
		String script = System.getProperty("script", "");
		List<String> lines = new ArrayList<String>();
		if (script.isEmpty()) {
			lines.add("frames 180");
			lines.add("show");
		} else {
			lines = Files.readAllLines(new File(script).toPath());
		}
		for (String line : lines) {
			// Lines split on runs of whitespace, so "tap 100 200" gives the words tap, 100 and
			// 200; a blank line trims to one empty word and is skipped like a # comment.
			String[] w = line.trim().split("\\s+");
			if (w[0].isEmpty() || w[0].startsWith("#")) {
				continue;
			}
			// Each command is echoed with a "> " prefix before it runs, so printed frames follow
			// the line that asked for them.
			System.out.println("> " + line.trim());
			switch (w[0]) {
			case "frames": host.frames(Integer.parseInt(w[1])); break;
			case "show": print(host, host.frame()); break;
			case "tap": host.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
			case "down": host.touch(MotionEvent.ACTION_DOWN, Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
			case "move": host.touch(MotionEvent.ACTION_MOVE, Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
			case "up": host.touch(MotionEvent.ACTION_UP, Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
			case "key": host.key(Integer.parseInt(w[1])); break;
			// Only the word "on" gives focus; any other word takes it away.
			case "focus": host.activity.onWindowFocusChanged(w[1].equals("on")); break;
			case "wait": host.idle(Long.parseLong(w[1])); break;
			case "pause": host.controller.pause(); break;
			case "resume": host.controller.resume(); break;
			// An unknown command throws and ends the run before finish and the saved-state report.
			default: throw new IllegalArgumentException("unknown script line: " + line);
			}
		}
		host.finish();
		printSaved(host.activity);
	}

	private static void print(GameHost host, List<StandInGL.Draw> draws) {
		// Draws are grouped by call and texture name in a TreeMap, so the summary is sorted; three
		// draws with the same call and texture print as one line, "3 x <call> <texture>".
		Map<String, Integer> counts = new TreeMap<String, Integer>();
		for (StandInGL.Draw d : draws) {
			String key = d.call + " " + host.textureName(d.texture);
			counts.put(key, counts.getOrDefault(key, 0) + 1);
		}
		System.out.println("frame: " + draws.size() + " draw calls");
		for (Map.Entry<String, Integer> e : counts.entrySet()) {
			System.out.println("  " + e.getValue() + " x " + e.getKey());
		}
	}

	private static void printSaved(Context context) {
		// Of these six preference files, only non-empty ones are printed, with entries sorted by
		// key; listFiles gives null when the files directory does not exist, and then no files are
		// printed.
		for (String name : new String[] { "GreedyPigsPrefs", "savemark", "score", "tutorial", "level", "waves" }) {
			Map<String, ?> all = context.getSharedPreferences(name, 0).getAll();
			if (!all.isEmpty()) {
				System.out.println("saved preferences " + name + ": " + new TreeMap<String, Object>(all));
			}
		}
		File[] files = context.getFilesDir().listFiles();
		if (files != null) {
			for (File f : files) {
				System.out.println("saved file " + f.getName() + ": " + f.length() + " bytes");
			}
		}
	}
}
