/*
 * An empty abstract class with no members, fields or methods.
 */
package com.mimevel.screen;

public abstract class EmptyBaseI {}
