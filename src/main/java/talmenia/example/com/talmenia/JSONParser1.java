/*
 * Adds nothing and behaves exactly like JSONParser through the inherited getJSONFromUrl.
 */
package talmenia.example.com.talmenia;

public class JSONParser1 extends JSONParser {
}
