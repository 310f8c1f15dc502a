/*
 * Declares an empty public class with no fields, methods or declared supertype.
 */
package mivavia.com.gulpanra;

public class  FirebaseIDService{
}
