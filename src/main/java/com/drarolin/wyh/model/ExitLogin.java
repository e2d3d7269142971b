/*
 * Adds nothing to CommentRelease; the answer is read only for status and msg.
 */
package com.drarolin.wyh.model;

public class ExitLogin extends CommentRelease {
}
