/*
 * Adds nothing to Login, so it parses the same status, msg and user data.
 */
package com.drarolin.wyh.model;

public class UserInfo extends Login {
}
