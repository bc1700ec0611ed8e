/*
 * An empty class with no fields or methods, so only its type carries meaning.
 */
package com.valvatro.datenote.main.bean;

public class LogoutEvent {
}
