/*
 * Keeps one read-write SQLite connection, opened by init and shared through getInstance, which
 * returns null until init runs. loadProfiles builds each Profile and its JoyPad from a profile
 * row, then queries that profile's buttons. insertProfile writes the profile and button rows in
 * one transaction, and updateProfile replaces a profile by delete and insert inside an outer
 * transaction.
 */
package com.PelriRex.FlashPlugins.util;

import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.PelriRex.FlashPlugins.ButtonView;
import com.PelriRex.FlashPlugins.JoyPad;
import com.PelriRex.FlashPlugins.Profile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Gamepad profiles in the SQLite file that App copies from res/raw/fgp: a row of table profile per
 * profile (its pad) and a row of table button per button of the profile.
 */
public class JoystickDatabase {
    private static JoystickDatabase instance;
    private final SQLiteDatabase db;

    private JoystickDatabase(File file) {
        db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    public static void init(File file) {
        instance = new JoystickDatabase(file);
    }

    public static JoystickDatabase getInstance() {
        return instance;
    }

    public List<Profile> loadProfiles(Resources resources) {
        List<Profile> profiles = new ArrayList<Profile>();
        // The getters below read by position, so indexes 0 to 8 must follow this column order.
        Cursor c = db.rawQuery("SELECT name, visible, locked, up_key, down_key, left_key, right_key,"
                + " base_name, knob_name FROM profile ORDER BY name", null);
        while (c.moveToNext()) {
            Profile profile = new Profile(c.getString(0));
            JoyPad pad = profile.settings;
            // Flags are stored as integers, written as 1 or 0 by insertProfile; any nonzero value
            // reads as true.
            pad.visible = c.getInt(1) != 0;
            pad.locked = c.getInt(2) != 0;
            pad.upKey = c.getString(3);
            pad.downKey = c.getString(4);
            pad.leftKey = c.getString(5);
            pad.rightKey = c.getString(6);
            pad.setImageNames(c.getString(7), c.getString(8));
            // Buttons are linked by profile name; ORDER BY rowid returns them in insertion order,
            // the order insertProfile walks profile.buttons, so saving and loading keep the layout
            // order.
            Cursor b = db.rawQuery("SELECT key_name, color, x, y, radius FROM button WHERE profile = ?"
                    + " ORDER BY rowid", new String[] {profile.name});
            while (b.moveToNext()) {
                ButtonView button = new ButtonView(resources);
                // A key name missing from KeyCodes gives a null that cannot be unboxed to keyCode,
                // and throws.
                button.setKeyName(b.getString(0));
                button.setColor(b.getInt(1));
                button.setPosition(b.getInt(2), b.getInt(3));
                button.setRadius(b.getInt(4));
                profile.buttons.add(button);
            }
            b.close();
            profiles.add(profile);
        }
        c.close();
        return profiles;
    }

    public boolean hasProfile(String name) {
        Cursor c = db.rawQuery("SELECT 1 FROM profile WHERE name = ?", new String[] {name});
        boolean found = c.moveToFirst();
        c.close();
        return found;
    }

    public boolean insertProfile(Profile profile) {
        db.beginTransaction();
        try {
            JoyPad pad = profile.settings;
            ContentValues values = new ContentValues();
            values.put("name", profile.name);
            values.put("visible", pad.visible ? 1 : 0);
            values.put("locked", pad.locked ? 1 : 0);
            values.put("up_key", pad.upKey);
            values.put("down_key", pad.downKey);
            values.put("left_key", pad.leftKey);
            values.put("right_key", pad.rightKey);
            values.put("base_name", pad.baseName);
            values.put("knob_name", pad.knobName);
            // insert gives -1 on failure; returning before setTransactionSuccessful lets
            // endTransaction roll back the profile row and any buttons already written.
            if (db.insert("profile", null, values) == -1) {
                return false;
            }
            for (Object o : profile.buttons) {
                // Every element of profile.buttons must be a ButtonView or this cast throws.
                ButtonView button = (ButtonView) o;
                ContentValues row = new ContentValues();
                row.put("profile", profile.name);
                row.put("key_name", button.keyName);
                row.put("color", button.color);
                row.put("x", button.x);
                row.put("y", button.y);
                row.put("radius", button.radius);
                if (db.insert("button", null, row) == -1) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    public boolean updateProfile(Profile profile) {
        db.beginTransaction();
        try {
            // Here insertProfile's transaction nests in this one, so a failed insert rolls back
            // the outer one too, undoing the delete. A name with no profile row makes
            // deleteProfile false, so only existing profiles are replaced.
            if (deleteProfile(profile.name) && insertProfile(profile)) {
                db.setTransactionSuccessful();
                return true;
            }
            return false;
        } finally {
            db.endTransaction();
        }
    }

    public boolean deleteProfile(String name) {
        db.delete("button", "profile = ?", new String[] {name});
        // Buttons go first; the result counts only profile rows, so button rows for the name are
        // removed even when it returns false.
        return db.delete("profile", "name = ?", new String[] {name}) > 0;
    }
}
