/*
 * Has the same shape as Login; PersonalDateActivity parses the head upload answer into it.
 */
package com.drarolin.wyh.model;

public class SetUserInfo extends Login {
}
