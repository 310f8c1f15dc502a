package mivavia.com.gulpanra.main;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The rows of the list on screen, each keyed "Artist", "Album" and "track".
 */
public class SongModel {

	public ArrayList<HashMap<String, String>> newlist = new ArrayList<HashMap<String, String>>();
}
