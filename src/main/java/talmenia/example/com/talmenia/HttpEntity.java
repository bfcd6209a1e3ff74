/*
 * Declares an empty class with no fields or methods.
 */
package talmenia.example.com.talmenia;

public class HttpEntity {
}
