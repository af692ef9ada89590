/*
 * Declares a package-private class with no fields, methods or constructors of its own.
 */
package com.allania.ringtones.app.tunefry.ringtone;

class Stub {

}
