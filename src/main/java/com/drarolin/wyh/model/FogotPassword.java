/*
 * Carries just the status and msg inherited from CommentRelease.
 */
package com.drarolin.wyh.model;

public class FogotPassword extends CommentRelease {
}
