package com.tencent.qqpimsecure.plugin.softwareuninstall.view;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import host.Host;

/** Test help: taps what a user sees on a page, found by its text. */
final class Ui {

    private Ui() {
    }

    /** Taps the button or check box of the list row whose texts start with {@code label}. */
    static void tapRow(View root, String label) {
        // The label must match a row's texts from their start, and the view found is cast to
        // ViewGroup, so a match on a plain view throws ClassCastException.
        ViewGroup row = (ViewGroup) Host.find(root, label);
        if (row == null) {
            // The message carries the screen dump, so a failing test shows what the page held
            // instead.
            throw new AssertionError("no row " + label + " in\n" + Host.screen(root));
        }
        // The row's last child is taken as its control, added after the icon and texts.
        row.getChildAt(row.getChildCount() - 1).performClick();
    }

    /** The host's package message {@code id} for {@code pkg}. */
    static void send(Host host, int id, String pkg) {
        Intent intent = new Intent();
        // The package travels under the extra key "pkgnm", which the receiving side must read.
        intent.putExtra("pkgnm", pkg);
        host.messages.send(id, intent);
    }
}
