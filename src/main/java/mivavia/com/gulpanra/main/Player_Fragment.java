package mivavia.com.gulpanra.main;

import android.widget.ImageButton;

/**
 * Holds the player's play button; nothing opens a player screen, so it stays unset.
 */
public class Player_Fragment {

	public static ImageButton btnPlay;
}
