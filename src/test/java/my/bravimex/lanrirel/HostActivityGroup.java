/*
 * Makes getCurrentActivity follow whatever the app last started through the group's
 * LocalActivityManager, which is what the tests' screen checks rely on.
 */
package my.bravimex.lanrirel;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;

/**
 * Robolectric's ActivityGroup shadow answers getCurrentActivity() from a field of its own; this
 * one answers as Android does, from the group's LocalActivityManager.
 */
@Implements(ActivityGroup.class)
public class HostActivityGroup extends ShadowActivityGroup {
	/**
	 * Robolectric injects the shadowed ActivityGroup here, so the call reaches its real
	 * LocalActivityManager.
	 */
	@RealObject
	private ActivityGroup group;

	@Implementation
	@Override
	protected Activity getCurrentActivity() {
		return group.getLocalActivityManager().getCurrentActivity();
	}
}
