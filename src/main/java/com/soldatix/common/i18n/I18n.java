/*
 * Formats localized strings for the rest of the game by forwarding keys to the Localization held
 * by App.inst(), so none of it works before App.create has set that instance. Every formatting
 * overload clears one shared static buffer, fills it with the arguments' toString() values and
 * passes it to getFormatted, which substitutes them in order.
 */
package com.soldatix.common.i18n;

import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.App;

public class I18n {

    /**
     * Reused by every call instead of allocating a new list; its contents are only valid until the
     * next get with arguments.
     */
    private static final Array<String> formatArgs = new Array<>(8);

    public static Language getLocale(){
        return App.inst().getLocalization().getCurrentLanguage();
    }

    public static String get(String key){
        return App.inst().getLocalization().get(key);
    }

    /**
     * Fixed-arity overloads up to five arguments avoid the array a varargs call allocates; each
     * argument must be non-null because toString is called on it.
     */
    public static String get(String key, Object arg0){
        formatArgs.clear();
        formatArgs.add(arg0.toString());
        return App.inst().getLocalization().getFormatted(key, formatArgs);
    }

    public static String get(String key, Object arg0, Object arg1){
        formatArgs.clear();
        formatArgs.add(arg0.toString());
        formatArgs.add(arg1.toString());
        return App.inst().getLocalization().getFormatted(key, formatArgs);
    }

    public static String get(String key, Object arg0, Object arg1, Object arg2){
        formatArgs.clear();
        formatArgs.add(arg0.toString());
        formatArgs.add(arg1.toString());
        formatArgs.add(arg2.toString());
        return App.inst().getLocalization().getFormatted(key, formatArgs);
    }

    public static String get(String key, Object arg0, Object arg1, Object arg2, Object arg3){
        formatArgs.clear();
        formatArgs.add(arg0.toString());
        formatArgs.add(arg1.toString());
        formatArgs.add(arg2.toString());
        formatArgs.add(arg3.toString());
        return App.inst().getLocalization().getFormatted(key, formatArgs);
    }

    public static String get(String key, Object arg0, Object arg1, Object arg2, Object arg3, Object arg4){
        formatArgs.clear();
        formatArgs.add(arg0.toString());
        formatArgs.add(arg1.toString());
        formatArgs.add(arg2.toString());
        formatArgs.add(arg3.toString());
        formatArgs.add(arg4.toString());
        return App.inst().getLocalization().getFormatted(key, formatArgs);
    }

    /**
     * Handles any count, including zero, in which case getFormatted receives an empty list and
     * only reports leftover placeholders.
     */
    public static String get(String key, Object... args){
        formatArgs.clear();
        for (Object arg : args) {
            formatArgs.add(arg.toString());
        }
        return App.inst().getLocalization().getFormatted(key, formatArgs);
    }

}
