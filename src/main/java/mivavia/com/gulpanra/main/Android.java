/*
 * Holds the labels the search dialog lists; a checked position indexes this array.
 */
package mivavia.com.gulpanra.main;

public class Android {

	static String code[] = { "Artist", "Tracks" };
}
