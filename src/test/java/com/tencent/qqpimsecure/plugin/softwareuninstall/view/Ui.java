package com.tencent.qqpimsecure.plugin.softwareuninstall.view;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import host.Host;

/** Test help: taps what a user sees on a page, found by its text. */
final class Ui {

    private Ui() {
    }

    /** Taps the visible control (tab, bottom button, dialog button) whose text starts with {@code text}. */
    static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no " + text + " in\n" + Host.screen(root));
        }
        view.performClick();
    }

    /** Taps the button or check box of the list row whose texts start with {@code label}. */
    static void tapRow(View root, String label) {
        ViewGroup row = (ViewGroup) find(root, label);
        if (row == null) {
            throw new AssertionError("no row " + label + " in\n" + Host.screen(root));
        }
        row.getChildAt(row.getChildCount() - 1).performClick();
    }

    /** The host's package message {@code id} for {@code pkg}. */
    static void send(Host host, int id, String pkg) {
        Intent intent = new Intent();
        intent.putExtra("pkgnm", pkg);
        host.messages.send(id, intent);
    }

    /** A visible TextView starting with {@code text}, or a list row (a new view of it) that does. */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (Host.screen(row).startsWith(text)) {
                    return row;
                }
            }
        } else if (view instanceof TextView) {
            return ((TextView) view).getText().toString().startsWith(text) ? view : null;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
