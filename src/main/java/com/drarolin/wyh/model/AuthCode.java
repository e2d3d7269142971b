/*
 * Adds nothing to CommentRelease, so only the answer's status and msg are read.
 */
package com.drarolin.wyh.model;

public class AuthCode extends CommentRelease {
}
