/*
 * Declares an empty class with no fields or methods.
 */
package com.valvatro.datenote.utils;

public class NoteSharedUtil {

}
