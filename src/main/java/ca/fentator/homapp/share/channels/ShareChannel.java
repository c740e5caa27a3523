/*
 * Declares the one share operation every channel implements, with a boolean result reported back
 * to the caller.
 */
package ca.fentator.homapp.share.channels;

public interface ShareChannel {
    boolean share(String title, String content, String contentUri, String imageUri);
}
