/*
 * Static helpers that build fragments by reflection, show, replace or remove them through support
 * FragmentManager transactions, and search or pop the back stack. Showing and replacing share the
 * same rules. The class needs a public no-argument constructor and must be a Fragment. A fragment
 * already found under the unique tag blocks a second one. A back stack entry is named by the tag,
 * or else by the class name, which is the name indexOfFragment searches for.
 */
package com.elririo.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elririo.ui.AnimationResources;

public class FragmentNavigator {

    public static int indexOfFragment(FragmentActivity activity, Class<?> clazz) {
        return findBackStackIndex(activity, clazz, null);
    }

    private static int findBackStackIndex(FragmentActivity activity, Class<?> clazz, String name) {
        // A lookup needs a class or a non-blank name, otherwise it returns -1; an explicit name
        // wins over the class name.
        if (clazz != null || !TextHelper.isBlank(name)) {
            if (!TextHelper.isNotBlank(name))
                name = clazz.getName();
            FragmentManager fm = activity.getSupportFragmentManager();
            int count = fm.getBackStackEntryCount();
            for (int i = 0; i < count; i++) {
                // The scan starts at the bottom of the stack, so the oldest match wins: with
                // entries A, B, A, the result for A is 0.
                if (TextHelper.equalsNullSafe(fm.getBackStackEntryAt(i).getName(), name))
                    return i;
            }
        }
        return -1;
    }

    public static Fragment showFragment(FragmentActivity activity, int containerId, Class<?> clazz, Bundle args, boolean animation, boolean addToBackStack) {
        // Although named show, this replaces the container's contents, and the class name serves
        // as the unique tag, so a second call for the same class returns null while a fragment
        // with that tag is still found.
        return replaceFragment(activity, containerId, clazz, args, animation, addToBackStack, clazz.getName());
    }

    public static Fragment showFragment(FragmentActivity activity, int containerId, Class<?> clazz, Bundle args, boolean animation, boolean addToBackStack, String uniqueTag) {
        Fragment f = instantiateFragment(clazz);
        // Returns null with no transaction when construction failed or the tag is taken; && binds
        // tighter than ||, so the tag check applies only when a tag is given.
        if (f == null || uniqueTag != null && activity.getSupportFragmentManager().findFragmentByTag(uniqueTag) != null)
            return null;
        if (args != null)
            f.setArguments(args);
        final FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        if (animation)
            ft.setCustomAnimations(AnimationResources.slide_right_in, 0, AnimationResources.slide_right_in, 0);
        if (addToBackStack)
            ft.addToBackStack(uniqueTag != null ? uniqueTag : clazz.getName());
        if (uniqueTag != null)
            ft.add(containerId, f, uniqueTag);
        else
            ft.add(containerId, f);
        // commit only schedules the transaction, so the returned fragment is not yet attached when
        // this returns.
        ft.commit();
        return f;
    }

    public static Fragment showFragment(FragmentActivity activity, int containerId, Class<?> clazz, String uniqueTag) {
        // Shorthand that uses no arguments, animates, and adds to the back stack.
        return showFragment(activity, containerId, clazz, null, true, true, uniqueTag);
    }

    private static Fragment instantiateFragment(Class<?> clazz) {
        try {
            // getConstructor finds only a public no-argument constructor; any failure, including a
            // class that is not a Fragment, is printed and becomes null.
            Object obj = clazz.getConstructor().newInstance();
            if (!(obj instanceof Fragment))
                throw new Exception();
            return (Fragment) obj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Takes the top screen off the back stack. The pop runs after the transactions already
     * committed, so the caller's fragment can still hand its result on.
     */
    public static void flushFragments(FragmentActivity activity) {
        activity.getSupportFragmentManager().popBackStack();
    }

    public static void removeFragment(FragmentActivity activity, Fragment f) {
        // Defaults to no animation and records the removal on the back stack, so Back restores the
        // fragment.
        removeFragment(activity, f, false, true);
    }

    public static void removeFragment(FragmentActivity activity, Fragment f, boolean animation, boolean addToBackStack) {
        if (f != null) {
            final FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            if (animation)
                ft.setCustomAnimations(android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in);
            if (addToBackStack)
                ft.addToBackStack(null);
            ft.remove(f);
            ft.commit();
        }
    }

    /**
     * Same rules as the tagged showFragment, but any fragment already in the container is replaced.
     */
    public static Fragment replaceFragment(FragmentActivity activity, int containerId, Class<?> clazz, Bundle args, boolean animation, boolean addToBackStack, String uniqueTag) {
        Fragment f = instantiateFragment(clazz);
        if (f == null || uniqueTag != null && activity.getSupportFragmentManager().findFragmentByTag(uniqueTag) != null)
            return null;
        if (args != null)
            f.setArguments(args);
        final FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        if (animation)
            ft.setCustomAnimations(AnimationResources.slide_right_in, 0, AnimationResources.slide_right_in, 0);
        if (addToBackStack)
            ft.addToBackStack(uniqueTag != null ? uniqueTag : clazz.getName());
        if (uniqueTag != null)
            ft.replace(containerId, f, uniqueTag);
        else
            ft.replace(containerId, f);
        ft.commit();
        return f;
    }

    public static void clearBackStack(FragmentActivity activity) {
        // A null name with the inclusive flag pops every entry, emptying the stack.
        activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
