/*
 * Inherits status and msg from CommentRelease and adds nothing else.
 */
package com.drarolin.wyh.model;

public class Repwd extends CommentRelease {
}
