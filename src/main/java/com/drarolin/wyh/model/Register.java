/*
 * Adds no fields; callers read only the inherited status and msg.
 */
package com.drarolin.wyh.model;

public class Register extends CommentRelease {
}
