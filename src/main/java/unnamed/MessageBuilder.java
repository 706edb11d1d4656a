package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

/**
 * The app's string builders. The one-argument starters (start, build, begin, msg, of, create,
 * newBuilder) give a StringBuilder holding the text for further appends; the others join their
 * parts into a String at once.
 */
public class MessageBuilder {

    public static StringBuilder start(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder build(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder begin(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder msg(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder of(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder create(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    /**
     * For example build("last ", "24", " hours") gives "last 24 hours".
     */
    public static String build(String first, String second) {
        return first + second;
    }

    public static String build(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * The three parts in a StringBuilder for further appends.
     */
    public static StringBuilder append(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third);
    }

    /**
     * The text followed by the value; a null value reads "null".
     */
    public static String concat(String text, Object value) {
        return text + value;
    }

    /**
     * Appends both parts to builder and gives its whole text.
     */
    public static String concat(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static String join(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static String appendAndBuild(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static Bundle bundleOf(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    /**
     * Shows the drawable resource in the view.
     */
    public static void setImage(Context context, int drawableRes, ImageView imageView) {
        imageView.setImageDrawable(ContextCompat.getDrawable(context, drawableRes));
    }
}
