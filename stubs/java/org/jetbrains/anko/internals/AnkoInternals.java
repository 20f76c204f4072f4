/*
 * Stand-in for Anko (org.jetbrains.anko, not served): starts an activity with the pairs as extras.
 */
package org.jetbrains.anko.internals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import java.io.Serializable;

import kotlin.Pair;

public final class AnkoInternals {
    private AnkoInternals() {
    }

    public static void internalStartActivity(Context ctx, Class<? extends Activity> activity, Pair<String, ?>[] params) {
        Intent intent = new Intent(ctx, activity);
        for (Pair<String, ?> param : params) {
            Object value = param.getSecond();
            if (value instanceof Parcelable) {
                intent.putExtra(param.getFirst(), (Parcelable) value);
            } else {
                intent.putExtra(param.getFirst(), (Serializable) value);
            }
        }
        ctx.startActivity(intent);
    }
}
