/*
 * An empty class that declares no fields or methods.
 */
package mivavia.com.gulpanra.main;

public class Utilities {
}
