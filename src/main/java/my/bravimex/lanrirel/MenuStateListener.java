/*
 * A callback through which a menu reports whether it is open or closed.
 */
package my.bravimex.lanrirel;

public interface MenuStateListener {
	Boolean onMenuStateChange(boolean isOpen);
}
