/*
 * Declares an empty class with no members.
 */
package com.valvatro.datenote.view.cityview

class Readme {
}
