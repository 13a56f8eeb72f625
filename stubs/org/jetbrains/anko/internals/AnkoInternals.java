/*
 * Stand-in for Anko's internal activity starter (Anko is not served): starts the activity with the
 * pairs as string extras.
 */
package org.jetbrains.anko.internals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import kotlin.Pair;

public final class AnkoInternals {

    private AnkoInternals() {
    }

    public static void internalStartActivity(Context context, Class<? extends Activity> activity, Pair[] params) {
        Intent intent = new Intent(context, activity);
        for (Pair param : params) {
            intent.putExtra((String) param.getFirst(), String.valueOf(param.getSecond()));
        }
        context.startActivity(intent);
    }
}
