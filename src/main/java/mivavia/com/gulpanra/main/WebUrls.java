package mivavia.com.gulpanra.main;

/**
 * The server's bases: urls[0] for media files, urls[1] for the listing scripts. The system
 * property "gulpanra.server" points both at another host.
 */
public class WebUrls {

	static String base = System.getProperty("gulpanra.server", "http://apps.example/app/");
	public static String[] urls = { base, base + "music_svc/" };
}
