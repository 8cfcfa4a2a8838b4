package com.PelriRex.FlashPlugins.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Writes the HTML page that hosts a local swf, into the swf's folder. The swf is named by its file
 * name, so the page works both from file:// and from the local server, whose root is external
 * storage.
 */
public class LoaderWriter {
    static final String PAGE_NAME = "flash_loader.html";

    /** Returns the path of the page written into the folder, or null if it can't be written. */
    public static String writeLoaderPage(Context context, String folder, String swfPath, String quality) {
        // Only the file name goes into src, resolved against the page's own folder; & and " are
        // escaped to keep it inside the attribute, so a&b.swf becomes a&amp;b.swf.
        String src = swfPath.substring(swfPath.lastIndexOf('/') + 1).replace("&", "&amp;").replace("\"", "&quot;");
        // Each zoom call scales the embed by 1.1 from its current size, so two zoomIn calls give
        // 121%; fullScreen goes back to 100%.
        String page = "<!DOCTYPE html>\n<html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>html,body{margin:0;padding:0;width:100%;height:100%;background:#000;overflow:hidden}</style>\n"
                + "<script>\n"
                + "var scale = 1;\n"
                + "function flash() { return document.getElementById('flash'); }\n"
                + "function applyScale() { flash().style.width = (100 * scale) + '%';"
                + " flash().style.height = (100 * scale) + '%'; }\n"
                + "function fullScreen() { scale = 1; applyScale(); }\n"
                + "function zoomIn() { scale = scale * 1.1; applyScale(); }\n"
                + "function zoomOut() { scale = scale / 1.1; applyScale(); }\n"
                + "</script></head><body>\n"
                + "<embed id=\"flash\" src=\"" + src + "\" quality=\"" + quality + "\""
                + " width=\"100%\" height=\"100%\" allowScriptAccess=\"always\""
                + " type=\"application/x-shockwave-flash\">\n"
                + "</body></html>\n";
        // The name is fixed, so each call overwrites the loader page already in that folder.
        File file = new File(folder, PAGE_NAME);
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            out.write(page);
            // If closing the writer fails after this return, the catch still runs and null is
            // returned.
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
