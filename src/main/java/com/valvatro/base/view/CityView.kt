/*
 * An empty class whose only method, test, does nothing.
 */
package com.valvatro.base.view

class CityView {
    fun test() {}
}
