// Stand-in for the picture picker library (io.valuesfeng.picker): reads the images chosen in the
// system picker from the result Intent (several in its ClipData, one in its data Uri), keeping no
// more than the count the picker was started with.
package io.valuesfeng.picker.utils;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import io.valuesfeng.picker.Picker;

public class PicturePickerUtils {

    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data == null) {
            return uris;
        }
        int max = Picker.getLastCount();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount() && uris.size() < max; i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null && !uris.contains(uri)) {
                    uris.add(uri);
                }
            }
        }
        Uri single = data.getData();
        if (single != null && !uris.contains(single) && uris.size() < max) {
            uris.add(single);
        }
        return uris;
    }
}
